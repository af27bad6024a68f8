/*
 * Shows event texts in NotificationActivity and keeps it in step with the event. onEvent builds
 * content from the config and the event and starts the activity, unless the user is signed off, or
 * is driving while popUpWhileDriving is false. Updates, finishes and timeouts are not sent to the
 * activity directly. They go as process bundles through the data processing service with
 * DataType.NOTIFICATION. start must run first, because getText uses the translator it creates.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.notification;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.StopNotificationActivityProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateNotificationActivityProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.TranslatorForValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.listener.AbstractEventListener;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationActivity;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationContent;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationIntent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class TextNotificationEventListener extends AbstractEventListener<TextNotificationEventListenerConfig>
{
   private final ContextWrapper context;
   private final IDataProcessingServiceInterface dataProcessingServiceInterface;
   private LanguageTranslator languageTranslator;

   
   public TextNotificationEventListener(TextNotificationEventListenerConfig config, ContextWrapper context,
         IDataProcessingServiceInterface dataProcessingServiceInterface)
   {
      super(config);
      this.context = context;
      this.dataProcessingServiceInterface = dataProcessingServiceInterface;

   }

   /**
    * Translates the configured template and turns the two characters backslash and n into line
    * breaks. Placeholders are then filled from the event, through the translating selector when
    * enabled.
    */
   private String getText(IEventInfo info)
   {
      IValueByXmlAttributeNameSelector selector = info;
      if(getConfig().enableTranslationOfVariables())
      {
         selector = new TranslatorForValueByXmlAttributeNameSelector(info,languageTranslator);
      }
      
      return XmlValueBaseFormater.format(selector, languageTranslator.translate(getConfig().getText()).replace("\\n", "\n"),context );
      
   }

   @Override
   public void onEvent(IEventInfo event)
   {
      if (Boolean.parseBoolean(PrefsHelper.loadPref(ExtendedObvitixApplication.getAppContext(), "SIGNEDIN")))
      {
         // This check applies only when popUpWhileDriving is false; with its default of true the
         // popup always appears.
         if(!getConfig().isPopUpWhileDriving() && dataProcessingServiceInterface.isDriving())
         {
            LogEx.d("Did not start textnotification, driving");
            return;
         }
         NotificationContent notification = toNotificationContent(event);
         NotificationIntent intent = new NotificationIntent();
         intent.setNotificationContent(notification);
         // NEW_TASK is needed to start an activity from a non-activity context. SINGLE_TOP reuses
         // the activity when it is already on top instead of stacking another.
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setClass(context,NotificationActivity.class);
         context.startActivity(intent);

         try
         {
            // Blocks the thread that delivered the event for 250 ms after the start request; an
            // interrupt is only logged.
            Thread.sleep(250);
         }
         catch (InterruptedException e)
         {
            LogEx.e(e);
         }         
      }
      else
      {
         LogEx.d("Did not start textnotification, signed off");
      }
   }

   @Override
   public void onEventFinished(IEventInfo finishedEvent)
   {
      // The content is rebuilt from the finished event, so the stop bundle carries that event's id
      // and current text.
      StopNotificationActivityProcessBundle bundleBuilder = new StopNotificationActivityProcessBundle();
      bundleBuilder.setNotifcationContent(toNotificationContent(finishedEvent));
      dataProcessingServiceInterface.sendProcessToCallbacks(bundleBuilder.buildBundle(), DataType.NOTIFICATION);
      LogEx.v("On Event finsihed send " + finishedEvent);

   }

   @Override
   public void onEventTimeout(IEventInfo timeoutEvent)
   {
      // A timeout takes the same path as a finish, so the activity gets the same stop bundle
      // either way.
      onEventFinished(timeoutEvent);
   }

   @Override
   public void onEventUpdate(IEventInfo updatedInfo)
   {
      // Rebuilds the content from the updated info, so the new text and timeout reach the activity
      // through the callbacks.
      UpdateNotificationActivityProcessBundle bundleBuilder = new UpdateNotificationActivityProcessBundle();
      bundleBuilder.setNotifcationContent(toNotificationContent(updatedInfo));
      dataProcessingServiceInterface.sendProcessToCallbacks(bundleBuilder.buildBundle(), DataType.NOTIFICATION);
   }

   /**
    * Settings such as icon, sound and text size come from the config. Id, formatted text and
    * timeout come from the event.
    */
   protected NotificationContent toNotificationContent(IEventInfo event)
   {
      NotificationContent notification = new NotificationContent(getConfig(),context);
      notification.setId(event.getId());
      notification.setText(getText(event));
      notification.setTimeout(event.getTimeout());
      return notification;
   }

   @Override
   public void start()
   {
	  languageTranslator = new LanguageTranslator(context);

   }
}
