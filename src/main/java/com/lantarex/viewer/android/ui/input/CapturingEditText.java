/*
 * Routes key events and input-method input of an EditText through the view's own handling. Key
 * down and key up events go to the installed key listener when there is one, and otherwise to the
 * default EditText handling. Each new input connection wraps the default one together with the
 * text watcher set through setTextWatcher. Its input type flags depend on the input mode, the
 * autocomplete preference and whether modifiers are held. setInputMode only affects the next
 * connection, so restartInput makes the input method ask for a new one.
 */
package com.lantarex.viewer.android.ui.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.KeyEventStringsKt;

import java.util.HashSet;
import java.util.Set;

/**
 * The CapturingEditText class extends the Android EditText view class so that key events go
 * to its key listener and input goes through our custom InputConnection.
 */
public class CapturingEditText extends EditText
{
   private CaptureMovementMethod movementMethod;
   private BaseInputListener textWatcher;
   private int inputMode = 0;
   /**
    * hasModifiers() reports whether this set holds any entry, and a non-empty set turns off
    * suggestions in newly created input connections.
    */
   private Set modifierKeys = new HashSet();

   public boolean hasModifiers()
   {
      return modifierKeys.size() > 0;
   }

   public CapturingEditText(Context context)
   {
      super(context);
   }

   public CapturingEditText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public CapturingEditText(Context context, AttributeSet attrs,
         int defStyle)
   {
      super(context, attrs, defStyle);
   }

   @Override
   public void setPrivateImeOptions(String type)
   {
      // The options are only logged, and super is not called, so the view does not store them.
      LogUtils.log(100, "CapturingEditText", String.format("setPrivateImeOptions [%s]",type));
   }

   @Override
   public boolean onPrivateIMECommand(String action, Bundle data)
   {
      LogUtils.log(110, "CapturingEditText", String.format("onPrivateIMECommand [%s] [%s]", action, data));
      // Returning false reports the command as not handled.
      return false;
   }

   /**
    * From API 11 on, uses a single CaptureMovementMethod instead of the default one.
    */
   @Override
   protected MovementMethod getDefaultMovementMethod()
   {
      LogUtils.log(110, "CapturingEditText", "getDefaultMovementMethod");
      if (Build.VERSION.SDK_INT < 11)
      {
         return super.getDefaultMovementMethod();
      }

      // Created on first use and then reused for every later call.
      if (movementMethod == null)
      {
         movementMethod = new CaptureMovementMethod();
      }
      return movementMethod;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent e)
   {
      LogUtils.log(110, "TextInput", String.format("hiddenInputField.onKeyDown(%d, %s)", keyCode, KeyEventStringsKt.describe(e)));
      KeyListener keyListener = this.getKeyListener();
      // The event goes to the listener with this view's editable text and the key code taken from
      // the event itself; the listener's result tells whether the key was consumed.
      if (keyListener != null)
         return keyListener.onKeyDown(this, getEditableText(), e.getKeyCode(), e);
      else
         return super.onKeyDown(keyCode, e);
   }

   @TargetApi(11)
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent e)
   {
      LogUtils.log(110, "TextInput", String.format("hiddenInputField.onKeyUp(%d, %s)", keyCode, KeyEventStringsKt.describe(e)));
      KeyListener keyListener = this.getKeyListener();
      if (keyListener != null)
         return keyListener.onKeyUp(this, getEditableText(), e.getKeyCode(), e);
      else
         return super.onKeyUp(keyCode, e);
   }

   public final void setTextWatcher(BaseInputListener watcher)
   {
      textWatcher = watcher;
      this.addTextChangedListener(watcher);
   }

   @Override
   public InputConnection onCreateInputConnection(EditorInfo outAttrs)
   {
      LogUtils.log(110, "CapturingEditText", String.format("onCreateInputConnection, inputMode: [%d] modifier: [%s]", inputMode, hasModifiers()));
      InputConnection connection = super.onCreateInputConnection(outAttrs);

      // Example: mode 0 with autocomplete on adds the no-suggestions flag only while modifiers are
      // held. Mode 1, or autocomplete turned off, ORs the password variation into the type that
      // super filled in.
      if (inputMode != 1 && Preferences.isAutocompleteEnabled(getContext()))
      {
         if (hasModifiers())
         {
            outAttrs.inputType = outAttrs.inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
         }
      }
      else
      {
         // Input mode 1 or autocomplete off: request a password-style field.
         outAttrs.inputType = outAttrs.inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD;
      }

      return new CapturingInputConnection(this, connection, textWatcher);
   }

   public final void setInputMode(int mode)
   {
      // Takes effect when the next input connection is created, for instance after restartInput().
      inputMode = mode;
   }

   public final void restartInput()
   {
      ((InputMethodManager) getContext().getSystemService(
               Context.INPUT_METHOD_SERVICE)).restartInput(this);
   }
}
