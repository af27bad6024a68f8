/*
 * Totals order amounts per packaging type for a list of orders and renders the totals as text.
 * Each addOrder call adds the order's numeric AMOUNT to the running sum kept under its PACKAGE
 * key. toString turns the totals into one line per packaging type, translating the names first
 * when translation is switched on.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashMap;

/**
 * Hilfsklasse für die Zusammenfassung einer Liste von Orders nach Verpackungsart
 */
public class OrderPackagingSummary 
{
	private Context context;
	
	public OrderPackagingSummary(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Maps each packaging type to its summed amount, so repeated types add up instead of making
	 * new entries.
	 */
	private HashMap<String, Integer> orders = new HashMap<String, Integer>(2);
	private boolean isTranslationActive = false;
	
	public void addOrder(Order order)
	{
		// Orders without a packaging type or amount are ignored and leave the totals unchanged.
		if ((order == null) || (order.PACKAGE == null) || (order.AMOUNT == null))
			return;
		
		try
		{
			Integer amount = Integer.valueOf(order.AMOUNT);
			Integer currAmount = orders.get(order.PACKAGE);
			
			if (currAmount != null)
			{
				// Example: two orders for the same package with amounts 3 and 4 leave that key at
				// 7.
				amount += currAmount;				
			}
						
			orders.put(order.PACKAGE, amount);
		}
		catch (NumberFormatException e)
		{
			// A non-integer amount is only logged, so that order adds nothing to the totals.
			LogEx.e("NumberFormatException: Order.amount is not an integer: " + order.AMOUNT);
		}		
	}

	public boolean isTranslationActive() {
		return isTranslationActive;
	}

	public void setTranslationActive(boolean isTranslationActive) {
		this.isTranslationActive = isTranslationActive;
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder(32);
		
		// HashMap gives no fixed key order, so the lines can come out in any order.
		for (String s : orders.keySet())
		{
			LanguageTranslator translator = new LanguageTranslator(this.context);
			String name = isTranslationActive ? translator.translate(s) : s;
			
			result.append(orders.get(s)).append("x ").append(name).append("\n"); 
		}
		
		// The trim drops the newline after the last line. Example: {box=7} gives "7x box".
		return result.toString().trim();
	}
}
