/*
 * Links one matching rule to the name of the order view definition that is chosen when the rule
 * holds.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.matching;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderViewDefinitionSelectionEntry {
   @Attribute
   private String orderViewDefinitionNameOnMatch;

   @Element(name = "Matching")
   private OrderViewDefintionSelectionMatching matching;

   public String getOrderViewDefinitionNameOnMatch() {
      return orderViewDefinitionNameOnMatch;
   }

   /**
    * With no Matching element present, the entry never matches and cannot be selected.
    */
   public boolean isMatch(Order order, Place place, TourMessage tourMessage, ContextWrapper context) {
	   if (matching != null) {
		   return matching.isMatch(order, place, tourMessage, context);
	   }
	   return false;
   }

   public void setOrderViewDefinitionNameOnMatch(String orderViewDefinitionNameOnMatch) {
      this.orderViewDefinitionNameOnMatch = orderViewDefinitionNameOnMatch;
   }
}
