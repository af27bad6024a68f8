/*
 * Collects the sixteen id-named views of the message-writing layout, including a custom
 * HeaderViewWithAddButton, under one object whose root is a LinearLayout. A caller inflates
 * through inflate, which always funnels into bind, or passes an existing tree to bind directly.
 * bind looks the views up in a fixed sequence. The first id that resolves to nothing stops the
 * sequence and becomes the subject of the thrown exception, so every constructed instance has all
 * sixteen references non-null. The fields are final and set once in the private constructor, so
 * the object never searches the tree again.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderViewWithAddButton;

/**
 * Binds layout_message_write_activity.
 */
public final class LayoutMessageWriteActivityBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is exposed only through getRoot, which narrows the ViewBinding
   * return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentContainer;

  @NonNull
  public final LinearLayout attachmentItem;

  @NonNull
  public final TextView attachmentName;

  @NonNull
  public final TextView attachmentSize;

  @NonNull
  public final ImageButton btnMessagewriteAddPos;

  @NonNull
  public final ImageButton btnMessagewriteAttachment;

  @NonNull
  public final ImageButton btnMessagewriteDelete;

  @NonNull
  public final Button btnMessagewriteSend;

  @NonNull
  public final ImageButton buttonAdd;

  @NonNull
  public final EditText etMessagewriteText;

  @NonNull
  public final TextView listHeaderTitle;

  @NonNull
  public final LinearLayout messagewriteHistoryContainer;

  @NonNull
  public final TextView messagewriteHistoryText;

  @NonNull
  public final LinearLayout messagewriteOriginalContainer;

  @NonNull
  public final TextView messagewriteOriginalMessage;

  @NonNull
  public final HeaderViewWithAddButton messagewriteRecieverHeader;

  /**
   * Private, so instances only come from bind, which guarantees each argument was found in the
   * tree.
   */
  private LayoutMessageWriteActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attachmentContainer, @NonNull LinearLayout attachmentItem,
      @NonNull TextView attachmentName, @NonNull TextView attachmentSize,
      @NonNull ImageButton btnMessagewriteAddPos, @NonNull ImageButton btnMessagewriteAttachment,
      @NonNull ImageButton btnMessagewriteDelete, @NonNull Button btnMessagewriteSend,
      @NonNull ImageButton buttonAdd, @NonNull EditText etMessagewriteText,
      @NonNull TextView listHeaderTitle, @NonNull LinearLayout messagewriteHistoryContainer,
      @NonNull TextView messagewriteHistoryText,
      @NonNull LinearLayout messagewriteOriginalContainer,
      @NonNull TextView messagewriteOriginalMessage,
      @NonNull HeaderViewWithAddButton messagewriteRecieverHeader) {
    this.rootView = rootView;
    this.attachmentContainer = attachmentContainer;
    this.attachmentItem = attachmentItem;
    this.attachmentName = attachmentName;
    this.attachmentSize = attachmentSize;
    this.btnMessagewriteAddPos = btnMessagewriteAddPos;
    this.btnMessagewriteAttachment = btnMessagewriteAttachment;
    this.btnMessagewriteDelete = btnMessagewriteDelete;
    this.btnMessagewriteSend = btnMessagewriteSend;
    this.buttonAdd = buttonAdd;
    this.etMessagewriteText = etMessagewriteText;
    this.listHeaderTitle = listHeaderTitle;
    this.messagewriteHistoryContainer = messagewriteHistoryContainer;
    this.messagewriteHistoryText = messagewriteHistoryText;
    this.messagewriteOriginalContainer = messagewriteOriginalContainer;
    this.messagewriteOriginalMessage = messagewriteOriginalMessage;
    this.messagewriteRecieverHeader = messagewriteRecieverHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root instance on every call: the view created by inflate or the one passed
    // to bind.
    return rootView;
  }

  @NonNull
  public static LayoutMessageWriteActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageWriteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params here; attaching to parent is done separately, so bind
    // always sees the inflated root.
    View root = inflater.inflate(R.layout.layout_message_write_activity, parent, false);
    // Requires parent to be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageWriteActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // Lookups run in declaration order. For example, if attachment_container and attachment_item
      // exist but attachment_name does not, id holds attachment_name's id when the block is left,
      // and the message names that view.
      id = R.id.attachment_container;
      // findChildViewById searches the children of rootView and returns the first match in child
      // order, or null. If rootView is not a ViewGroup, every lookup returns null, so the first id
      // in the sequence is the one reported.
      LinearLayout attachmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentContainer == null) {
        break missingId;
      }

      id = R.id.attachment_item;
      LinearLayout attachmentItem = ViewBindings.findChildViewById(rootView, id);
      if (attachmentItem == null) {
        break missingId;
      }

      id = R.id.attachment_name;
      TextView attachmentName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentName == null) {
        break missingId;
      }

      id = R.id.attachment_size;
      TextView attachmentSize = ViewBindings.findChildViewById(rootView, id);
      if (attachmentSize == null) {
        break missingId;
      }

      id = R.id.btn_messagewrite_add_pos;
      ImageButton btnMessagewriteAddPos = ViewBindings.findChildViewById(rootView, id);
      if (btnMessagewriteAddPos == null) {
        break missingId;
      }

      id = R.id.btn_messagewrite_attachment;
      ImageButton btnMessagewriteAttachment = ViewBindings.findChildViewById(rootView, id);
      if (btnMessagewriteAttachment == null) {
        break missingId;
      }

      id = R.id.btn_messagewrite_delete;
      ImageButton btnMessagewriteDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnMessagewriteDelete == null) {
        break missingId;
      }

      id = R.id.btn_messagewrite_send;
      Button btnMessagewriteSend = ViewBindings.findChildViewById(rootView, id);
      if (btnMessagewriteSend == null) {
        break missingId;
      }

      id = R.id.button_add;
      ImageButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.et_messagewrite_text;
      EditText etMessagewriteText = ViewBindings.findChildViewById(rootView, id);
      if (etMessagewriteText == null) {
        break missingId;
      }

      id = R.id.list_header_title;
      TextView listHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (listHeaderTitle == null) {
        break missingId;
      }

      id = R.id.messagewrite_history_container;
      LinearLayout messagewriteHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagewriteHistoryContainer == null) {
        break missingId;
      }

      id = R.id.messagewrite_history_text;
      TextView messagewriteHistoryText = ViewBindings.findChildViewById(rootView, id);
      if (messagewriteHistoryText == null) {
        break missingId;
      }

      id = R.id.messagewrite_original_container;
      LinearLayout messagewriteOriginalContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagewriteOriginalContainer == null) {
        break missingId;
      }

      id = R.id.messagewrite_original_message;
      TextView messagewriteOriginalMessage = ViewBindings.findChildViewById(rootView, id);
      if (messagewriteOriginalMessage == null) {
        break missingId;
      }

      id = R.id.messagewrite_reciever_header;
      // The found view is assigned to a HeaderViewWithAddButton variable, so a view of another
      // class under this id fails with ClassCastException rather than null.
      HeaderViewWithAddButton messagewriteRecieverHeader = ViewBindings.findChildViewById(rootView, id);
      if (messagewriteRecieverHeader == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed; the root cast throws ClassCastException if
      // the layout's top view is not a LinearLayout.
      return new LayoutMessageWriteActivityBinding((LinearLayout) rootView, attachmentContainer,
          attachmentItem, attachmentName, attachmentSize, btnMessagewriteAddPos,
          btnMessagewriteAttachment, btnMessagewriteDelete, btnMessagewriteSend, buttonAdd,
          etMessagewriteText, listHeaderTitle, messagewriteHistoryContainer,
          messagewriteHistoryText, messagewriteOriginalContainer, messagewriteOriginalMessage,
          messagewriteRecieverHeader);
    }
    // Resolves the saved int id to its package:type/entry resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so it propagates to whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
