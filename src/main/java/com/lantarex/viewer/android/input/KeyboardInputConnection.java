/*
 * Adapts the Android input method protocol to a stream of key and character events handed to
 * registered keyboard listeners, while keeping a local edit buffer that mirrors what was typed.
 * Input method calls such as commitText, setComposingText, setComposingRegion and sendKeyEvent
 * update the buffer and the composing state, and enqueue key or character sends that a Handler
 * drains later. During recomposition the text already pushed out is kept as a baseline, and only
 * the difference to the new buffer text is sent as backspaces plus characters. Buffer changes are
 * coalesced into one pending snapshot for the text input listener and, while an input method
 * monitors it, pushed as extracted text. Modifier changes, mouse activity and on-screen keyboard
 * keys post a deferred input restart that finishes composing and resets the buffer.
 */
package com.lantarex.viewer.android.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.lantarex.viewer.android.session.KeyboardListener;
import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.widget.KeyboardKey;
import com.lantarex.viewer.android.widget.KeyboardKeyListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Acts as the InputConnection itself, so every input method callback lands here and is answered
 * from mEdit rather than from a real text view.
 */
public class KeyboardInputConnection implements InputConnection, KeyboardKeyListener,
    ModifierKeyStateObserver, MouseListener {

  private final static String TAG                        = "KeyboardInputConnection";
  
  private final static int    META_STATE_OFF             = 0;
  private final static int    META_STATE_DOWN_1          = 1;
  private final static int    META_STATE_UP_1            = 2;
  private final static int    META_STATE_DOWN_PERM       = 3;
  private final static int    META_STATE_HELD_DOWN_PERM  = 4;
  private final static int    META_STATE_HELD_DOWN       = 5;

  private final static int    EDIT_STATE_NORMAL          = 0;
  private final static int    EDIT_STATE_EXTRACT         = 1;
  
  private final static String STATE_KEY_BUFFER           = "KeyboardInputConnectionBuffer";

  /**
   * Tells apart a few known input method implementations by their component name;
   * finishComposingText and setEditorInfo branch on the result.
   */
  private enum KeyboardType {
    OTHER(""), SAMSUNG(
        "com.samsung.sec.android.inputmethod.axt9/.AxT9IME"), SONY(
            "com.sonyericsson.textinput.uxp/.glue.InputMethodServiceGlue"), HTC(
            "com.htc.android.htcime/.HTCIMEService");

    final String mInputMethodName;

    private KeyboardType(String inputMethodName) {
      mInputMethodName = inputMethodName;
    }

    public String getInputMethodName() {
      return mInputMethodName;
    }

    /**
     * Compares the current input method name with each constant in declaration order and falls
     * back to OTHER. OTHER comes first with an empty name, so an empty name also yields OTHER, and
     * a null name matches no constant and yields OTHER too.
     */
    public static KeyboardType findKeyboardType() {
      String inputMethodName = KeyboardManager.getInstance().getInputMethodName();
      for (KeyboardType keyboardType : values())
        if (keyboardType.getInputMethodName().equals(inputMethodName)) return keyboardType;
      return OTHER;
    }
  }

  private enum InputState {
    NOT_ACTIVE, ACTIVE
  }

  private enum ComposingState {
    NOT_COMPOSING, COMPOSING_TEXT, RECOMPOSING_TEXT, COMPOSED_KEYBOARD_SHORTCUT
  }

  /**
   * One snapshot of buffer text plus composing region, built by updateListeners and consumed by
   * mTextUpdater.
   */
  private static class UpdateTextData {
    public UpdateTextData(String text, int composingRegionStart, int composingRegionEnd) {
      mText = text;
      mComposingRegionStart = composingRegionStart;
      mComposingRegionEnd = composingRegionEnd;
    }

    public String getText() {
      return mText;
    }

    public int getComposingRegionStart() {
      return mComposingRegionStart;
    }

    public int getComposingRegionEnd() {
      return mComposingRegionEnd;
    }

    private String mText;
    private int    mComposingRegionStart, mComposingRegionEnd;
  }

  /**
   * Receives the text snapshots and is asked for shift state in handleText, so it must be set
   * before any text or key reaches this connection.
   */
  private TextInputListener           mTextInputListener;
  /**
   * Created with the no-argument constructor, so it posts to the looper of the thread that built
   * this object; all queued sends and text updates run there.
   */
  private Handler                     mHandler             = new Handler();
  /**
   * FIFO of KeyToSend and CharToSend jobs. Order matters because a backspace and the characters
   * that follow it must reach listeners in the order they were produced.
   */
  private LinkedList<Runnable>        mKeysToSend          = new LinkedList<Runnable>();
  /**
   * Drains the whole queue in one run, so sendKey and sendChar only post it when the queue was
   * empty; one post covers every job added before it runs.
   */
  private Runnable                    mKeySender           = new Runnable() {
                                                             public void run() {
                                                               while (!mKeysToSend.isEmpty()) {
                                                                 Runnable keyToSend = mKeysToSend.remove();
                                                                 keyToSend.run();
                                                               }
                                                             }
                                                           };
  /**
   * Delivers only the latest snapshot and then clears it, so several buffer changes between two
   * looper turns cost a single setText call.
   */
  private Runnable                    mTextUpdater         = new Runnable() {
                                                             public void run() {
                                                               if (mTextToUpdate != null) {
                                                                 mTextInputListener.setText(mTextToUpdate.getText(),
                                                                     mTextToUpdate.getComposingRegionStart(),
                                                                     mTextToUpdate.getComposingRegionEnd());
                                                                 mTextToUpdate = null;
                                                               }
                                                             }
                                                           };
  /**
   * Debug formatters that print the fields of the platform request and result objects on one line,
   * returning "null" for a null argument.
   */
  private static String               toString(ExtractedText extractedText) {
    if (extractedText == null) return "null";
    return
        "{"
      + String.format("text: [%s] ", extractedText.text)
      + String.format("startOffset: %d ", extractedText.startOffset)
      + String.format("partialStartOffset: %d ", extractedText.partialStartOffset)
      + String.format("partialEndOffset: %d ", extractedText.partialEndOffset)
      + String.format("selectionStart: %d ", extractedText.selectionStart)
      + String.format("selectionEnd: %d ", extractedText.selectionEnd)
      + String.format("flags: %d ", extractedText.flags)
      + "}";
  }

  private static String               toString(ExtractedTextRequest extractedTextRequest) {
    if (extractedTextRequest == null) return "null";
    return
        "{"
      + String.format("flags: %d ", extractedTextRequest.flags)
      + String.format("hintMaxChars: %d ", extractedTextRequest.hintMaxChars)
      + String.format("hintMaxLines: %d ", extractedTextRequest.hintMaxLines)
      + String.format("token: %d ", extractedTextRequest.token)
      + "}";
  }

  private static String               toString(EditorInfo editorInfo) {
    if (editorInfo == null) return "null";
    return
        "{"
      + String.format("inputType: %d ", editorInfo.inputType)
      + String.format("imeOptions: %d ", editorInfo.imeOptions)
      + String.format("privateImeOptions: %s ", editorInfo.privateImeOptions)
      + String.format("actionLabel: %s ", editorInfo.actionLabel)
      + String.format("actionId: %d ", editorInfo.actionId)
      + String.format("initialSelStart: %d ", editorInfo.initialSelStart)
      + String.format("initialSelEnd: %d ", editorInfo.initialSelEnd)
      + String.format("initialCapsMode: %d ", editorInfo.initialCapsMode)
      + String.format("hintText: %s ", editorInfo.hintText)
      + String.format("label: %s ", editorInfo.label)
      + String.format("packageName: %s ", editorInfo.packageName)
      + String.format("fieldId: %d ", editorInfo.fieldId)
      + String.format("fieldName: %s ", editorInfo.fieldName)
      + "}";
  }

  /**
   * Pending snapshot for mTextUpdater; null means no update is posted yet, which is the signal
   * updateListeners uses to decide whether to post.
   */
  private UpdateTextData              mTextToUpdate;

  private ArrayList<KeyboardListener> mKeyboardListeners   = new ArrayList<KeyboardListener>(3);
  /**
   * Current step of the sticky modifier state machine in handleMetaState; commitText re-stamps
   * replayed events whenever it is not META_STATE_OFF.
   */
  private int                         mMetaState           = META_STATE_OFF;
  private int                         mLastMetaKeyCode     = 0;
  private int                         mLastKeyCode         = 0;
  private int                         mEditState           = EDIT_STATE_NORMAL;
  private int                         mDevice              = 0;
  /**
   * Loaded once at construction for mDevice; assigning mDevice later would not reload the map.
   */
  private KeyCharacterMap             mCharacterMap        = KeyCharacterMap.load(mDevice);
  private EditBuffer                  mEdit                = new EditBuffer();
  /**
   * Text already sent to listeners for the region being recomposed; it is the baseline for the
   * next sendTextDifference and is reset to empty whenever recomposition ends.
   */
  private String                      mServerText          = "";
  private ComposingState              mComposingState      = ComposingState.NOT_COMPOSING;
  /**
   * Becomes ACTIVE on most input method calls and returns to NOT_ACTIVE only after a deferred
   * restart runs, which stops repeated restarts while the input method is idle.
   */
  private InputState                  mInputState          = InputState.NOT_ACTIVE;
  private Set<ModifierKey>            mModifierKeyState    = EnumSet.noneOf(ModifierKey.class);
  private boolean                     mSecure;
  /**
   * Non-null only while an input method monitors extracted text; updateListeners then reports each
   * buffer change under this request's token.
   */
  private ExtractedTextRequest        mExtractRequest;

  /**
   * Invoked by {@link ModifierKeyStateProvider} instances to signal a
   * change in modifier key state.
   * 
   * @param modifierKeyStateProvider A modifier key state provider that can provide
   *          the latest state.
   */
  @Override
  public void onModifierKeyStateChange(ModifierKeyStateProvider modifierKeyStateProvider) {
    // The input restart is scheduled only on a real change, so repeated reports of an identical
    // modifier set do not interrupt composition.
    Set<ModifierKey> newModifierKeyState = modifierKeyStateProvider.getModifierKeyState();
    if (!newModifierKeyState.equals(getModifierKeyState())) {
      setModifierKeyState(newModifierKeyState);
      scheduleInputRestart();
    }
  }

  private Set<ModifierKey> getModifierKeyState() {
    return mModifierKeyState;
  }

  private void setModifierKeyState(Set<ModifierKey> newModifierKeyState) {
    mModifierKeyState = newModifierKeyState;
  }

  public KeyboardInputConnection setTextInputListener(TextInputListener textInputListener) {
    mTextInputListener = textInputListener;
    return this;
  }

  public KeyboardInputConnection clearKeyboardListeners() {
    mKeyboardListeners.clear();
    return this;
  }

  /**
   * Listeners are kept in insertion order and a listener added twice receives every key twice.
   */
  public KeyboardInputConnection addKeyboardListener(KeyboardListener keyboardListener) {
    mKeyboardListeners.add(keyboardListener);
    return this;
  }

  /**
   * Commits any pending composition first: during recomposition the buffer's final text is diffed
   * against the server baseline, so only the changed tail goes out, and the baseline is cleared.
   */
  public boolean commitText(CharSequence text, int newCursorPosition) {
    setInputState(InputState.ACTIVE);

    ComposingState composingState = getComposingState();
    if (composingState != ComposingState.NOT_COMPOSING) mEdit.finishComposing();
    if (composingState == ComposingState.RECOMPOSING_TEXT) {
      String textBefore = getServerText();
      String textAfter = mEdit.text();
      sendTextDifference(textBefore, textAfter);
      mEdit.setText(textAfter);
      resetServerText();
    }
    if (composingState != ComposingState.NOT_COMPOSING) setComposingState(ComposingState.NOT_COMPOSING);

    // An empty commit only refreshes listeners, a single character is replayed as real key events
    // when possible, and longer text is appended and sent character by character.
    int len = text.length();
    if (len == 0) {
      updateListeners();
    } else if (len == 1) {
      char[] chars = new char[1];
      text.toString().getChars(0, 1, chars, 0);
      // getEvents returns null when the character cannot be typed on this map; more than two
      // events means a multi-key sequence, and both cases fall back to plain text.
      KeyEvent[] events = mCharacterMap.getEvents(chars);
      if (events != null && events.length <= 2 /* down and/or up */) {
        for (int i = 0; i < events.length; i++) {
          KeyEvent event = events[i];
          // While a sticky modifier is pending, each replayed event is rebuilt with the last
          // non-zero meta state seen, so the committed character carries the modifier.
          if (mMetaState != META_STATE_OFF) {
            event = changeMetaState(events[i], mLastMetaKeyCode);
          }
          handleKeyEvent(event);
        }
      } else {
        handleText(text.toString());
      }
    } else {
      handleText(text.toString());
    }

    return true;
  }

  /**
   * Copies timing, action, key code and repeat count from the event and replaces only the meta
   * state, since KeyEvent has no setter for it.
   */
  private KeyEvent changeMetaState(KeyEvent event, int metaState) {
    long downTime = event.getDownTime();
    long eventTime = event.getEventTime();
    int action = event.getAction();
    int code = event.getKeyCode();
    int repeat = event.getRepeatCount();
    return new KeyEvent(downTime, eventTime, action, code, repeat, metaState);
  }

  /**
   * Each character becomes a DEL down and up pair through sendKeyEvent, so right-hand deletions
   * are also sent as backspaces. For example, 2 left and 1 right give three pairs, each also
   * passing through the DEL branch of handleKeyEvent.
   */
  public boolean deleteSurroundingText(int leftLength, int rightLength) {
    setInputState(InputState.ACTIVE);
    for (int i = 0; i < leftLength + rightLength; ++i) {
      sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
      sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    return true;
  }

  public boolean setComposingText(CharSequence text, int newCursorPosition) {
    setInputState(InputState.ACTIVE);

    ComposingState prevComposingState = getComposingState();
    // A single composed character while any modifier is held becomes a keyboard shortcut;
    // otherwise recomposition continues if it was under way, else plain composing starts.
    ComposingState newComposingState = updateComposingState(prevComposingState, text, getModifierKeyState());

    // Leaving recomposition drops the baseline so the next recomposition starts from an empty
    // server text.
    if (prevComposingState == ComposingState.RECOMPOSING_TEXT
        && newComposingState != ComposingState.RECOMPOSING_TEXT) {
      resetServerText();
    }

    setComposingState(newComposingState);
    // Must come after setComposingState, because the shortcut case stores only the lowercased
    // first character.
    mEdit.setComposingText(processComposingText(text, newComposingState));

    // In recomposition every composing update is mirrored at once as a diff, so the remote text
    // tracks the buffer keystroke by keystroke.
    if (newComposingState == ComposingState.RECOMPOSING_TEXT) {
      String textBefore = getServerText();
      String textAfter = mEdit.text();
      sendTextDifference(textBefore, textAfter);
      setServerText(textAfter);
    }

    // A shortcut is sent immediately and the input restarted. For example, with a modifier held
    // and "C" composed, the buffer holds "c", finishComposingText sends that character through
    // handleText, and restartInput empties the buffer.
    if (newComposingState == ComposingState.COMPOSED_KEYBOARD_SHORTCUT) {
      finishComposingText();
      restartInput();
    } else {
      updateListeners();
    }

    return true;
  }

  private ComposingState getComposingState() {
    return mComposingState;
  }

  private void setComposingState(ComposingState newComposingState) {
    mComposingState = newComposingState;
  }

  private InputState getInputState() {
    return mInputState;
  }

  private void setInputState(InputState newInputState) {
    mInputState = newInputState;
  }

  private String getServerText() {
    return mServerText;
  }

  private void setServerText(String newServerText) {
    mServerText = newServerText;
  }

  private void resetServerText() {
    setServerText("");
  }

  /**
   * The shortcut check runs first, so a held modifier with one character wins even during
   * recomposition.
   */
  private ComposingState updateComposingState(ComposingState prevComposingState,
      CharSequence text, Set<ModifierKey> modifierKeyState) {
    if (!modifierKeyState.isEmpty() && (text.length() == 1)) {
      return ComposingState.COMPOSED_KEYBOARD_SHORTCUT;
    } else if (prevComposingState == ComposingState.RECOMPOSING_TEXT) {
      return ComposingState.RECOMPOSING_TEXT;
    }
    return ComposingState.COMPOSING_TEXT;
  }

  /**
   * Lowercases only the first character in the shortcut case, which the shortcut rule guarantees
   * is the whole text; otherwise the text passes through unchanged.
   */
  private CharSequence processComposingText(CharSequence composingText,
      ComposingState composingState) {
    return (composingState == ComposingState.COMPOSED_KEYBOARD_SHORTCUT)
        ? Character.toString(Character.toLowerCase(composingText.charAt(0))) : composingText;
  }

  /**
   * Does nothing when the input method manager or view is unavailable; the buffer is then left
   * intact as well.
   */
  private void restartInput() {
    KeyboardManager keyboardManager = KeyboardManager.getInstance();
    InputMethodManager inputMethodManager = keyboardManager.getInputMethodManager();
    View view = keyboardManager.getView();
    // The buffer is emptied and listeners updated before the restart, so the input method reads an
    // empty field when it reconnects.
    if (inputMethodManager != null && view != null) {
      ComposingState composingState = getComposingState();
      if (composingState == ComposingState.RECOMPOSING_TEXT) {
        resetServerText();
        setComposingState(ComposingState.NOT_COMPOSING);
      }
      mEdit.clearText();
      updateListeners();
      inputMethodManager.restartInput(view);
    }
  }

  /**
   * In recomposition the final buffer text is diffed against the baseline; otherwise the buffered
   * composing text is appended and sent as characters through handleText.
   */
  public boolean finishComposingText() {
    KeyboardType keyboardType = KeyboardType.findKeyboardType();
    ComposingState composingState = getComposingState();
    if (composingState == ComposingState.RECOMPOSING_TEXT) {
      String textBefore = getServerText();
      String textAfter = mEdit.text();
      sendTextDifference(textBefore, textAfter);
      mEdit.setText(textAfter);
      resetServerText();
    } else {
      handleText(mEdit.composingText());
    }
    // A finish call that arrives with nothing composed, in extract mode and from an input method
    // other than the two excluded kinds, ends extract mode and hides the keyboard.
    if (composingState == ComposingState.NOT_COMPOSING
        && keyboardType != KeyboardType.SAMSUNG
        && keyboardType != KeyboardType.SONY
        && mEditState == EDIT_STATE_EXTRACT) {
      setEditState(EDIT_STATE_NORMAL);
      KeyboardManager.getInstance().resignKeyboard();
    }
    setComposingState(ComposingState.NOT_COMPOSING);
    return true;
  }

  public boolean sendKeyEvent(KeyEvent event) {
    setInputState(InputState.ACTIVE);
    return handleKeyEvent(event);
  }

  /**
   * The key and its pressed flag are ignored; any on-screen keyboard key only triggers the
   * deferred input restart.
   */
  public void sendKeyboardKey(KeyboardKey key, boolean isPressed) {
    scheduleInputRestart();
  }

  /**
   * Returns false only for an unmapped key without a Unicode character, letting the caller treat
   * it as unhandled. Every event, handled or not, passes through handleMetaState at the end.
   */
  private boolean handleKeyEvent(KeyEvent event) {
    boolean keyHandled = true;
    int action = event.getAction();
    int keyCode = event.getKeyCode();
    switch (keyCode) {
      // In normal mode, on key down the composition is settled and the buffer cleared before
      // Return is queued; in extract mode, only a newline is added locally and nothing is sent.
      case KeyEvent.KEYCODE_DPAD_CENTER:
        switch (mEditState) {
          case EDIT_STATE_NORMAL:
            if (action == KeyEvent.ACTION_DOWN) {
              ComposingState composingState = getComposingState();
              if (composingState == ComposingState.RECOMPOSING_TEXT) {
                resetServerText();
                setComposingState(ComposingState.NOT_COMPOSING);
              }
              else if (composingState == ComposingState.COMPOSING_TEXT) {
                finishComposingText();
              }
              clear();
            }
            // Queued for both down and up, while the buffer work above runs only on down.
            sendKey(action, keysym.XK_Return);
            break;
          case EDIT_STATE_EXTRACT:
            if (action == KeyEvent.ACTION_DOWN) {
              // Key up is ignored here so one press adds exactly one newline.
              mEdit.append('\n');
              updateListeners();
            }
            break;
        }
        break;
      case KeyEvent.KEYCODE_ENTER:
      {
        switch (mEditState) {
          case EDIT_STATE_NORMAL:
            if (action == KeyEvent.ACTION_DOWN) {
              ComposingState composingState = getComposingState();
              if (composingState == ComposingState.RECOMPOSING_TEXT) {
                resetServerText();
                setComposingState(ComposingState.NOT_COMPOSING);
              }
              else if (composingState == ComposingState.COMPOSING_TEXT) {
                finishComposingText();
              }
              clear();
            }
            sendKey(action, keysym.XK_Return);
            break;
          case EDIT_STATE_EXTRACT:
            if (action == KeyEvent.ACTION_DOWN) {
              mEdit.append('\n');
              updateListeners();
            }
            break;
        }
      }
        break;
      // Outside recomposition the backspace is sent to the server first. The local buffer then
      // removes from the composing text if there is any, or else from the plain text.
      case KeyEvent.KEYCODE_DEL:
        if (getComposingState() != ComposingState.RECOMPOSING_TEXT) sendKey(action, keysym.XK_BackSpace);
        if (action == KeyEvent.ACTION_DOWN) {
          ComposingState composingState = getComposingState();
          // In recomposition only the server diff is sent, in place of a plain backspace.
          if (composingState == ComposingState.RECOMPOSING_TEXT) {
            String textBefore = getServerText();
            mEdit.composingBackspace();
            String textAfter = mEdit.text();
            sendTextDifference(textBefore, textAfter);
            setServerText(textAfter);
          }
          else if (composingState == ComposingState.COMPOSING_TEXT && mEdit.composingText().length() > 0) {
            mEdit.composingBackspace();
          }
          else
            mEdit.backspace();
          updateListeners();
        }
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        sendKey(action, keysym.XK_Down);
        break;
      case KeyEvent.KEYCODE_DPAD_UP:
        sendKey(action, keysym.XK_Up);
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        sendKey(action, keysym.XK_Left);
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        sendKey(action, keysym.XK_Right);
        break;
      case KeyEvent.KEYCODE_SHIFT_LEFT:
        sendKey(action, keysym.XK_Shift_L);
        break;
      case KeyEvent.KEYCODE_SHIFT_RIGHT:
        sendKey(action, keysym.XK_Shift_R);
        break;
      default:
        // Key up of a printable key is accepted but produces nothing, so each character is added
        // once, on key down.
        char unicodeChar = (char) event.getUnicodeChar();
        if (unicodeChar != 0) {
          if (action == KeyEvent.ACTION_DOWN) {
            String text = String.format("%c", unicodeChar);
            keyHandled = handleText(text);
          }
        } else {
          keyHandled = false;
        }
        break;
    }
    handleMetaState(event);
    return keyHandled;
  }

  /**
   * Calls doSendChar directly instead of queueing, so the whole buffer goes out synchronously and
   * bypasses the shouldSendKeyOrCharacter check.
   */
  private void sendBuffer() {
    for (int i = 0; i < mEdit.text().length(); ++i) {
      doSendChar(KeyEvent.ACTION_DOWN, mEdit.text().charAt(i));
      doSendChar(KeyEvent.ACTION_UP, mEdit.text().charAt(i));
    }
  }

  /**
   * Dropped silently while shouldSendKeyOrCharacter is false, so in fullscreen extract mode keys
   * stay local until sendBuffer flushes the buffer.
   */
  private void sendKey(int action, int keySym) {
    if (shouldSendKeyOrCharacter()) {
      KeyToSend keyToSend = new KeyToSend(action, keySym);
      boolean wasEmpty = mKeysToSend.isEmpty();
      mKeysToSend.add(keyToSend);
      if (wasEmpty) mHandler.post(mKeySender);
    }
  }

  /**
   * Actions other than ACTION_DOWN and ACTION_UP are ignored and reach no listener.
   */
  private void doSendKey(int action, int keySym) {
    for (KeyboardListener keyboardListener : mKeyboardListeners) {
      switch (action) {
      case KeyEvent.ACTION_DOWN:
        keyboardListener.sendKey(true, keySym);
        break;
      case KeyEvent.ACTION_UP:
        keyboardListener.sendKey(false, keySym);
        break;
      }
    }
  }

  private void sendChar(int action, char c) {
    if (shouldSendKeyOrCharacter()) {
      CharToSend charToSend = new CharToSend(action, c);
      boolean wasEmpty = mKeysToSend.isEmpty();
      mKeysToSend.add(charToSend);
      if (wasEmpty) mHandler.post(mKeySender);
    }
  }

  /**
   * Sends go out in normal mode, and in extract mode only when the input method is not fullscreen.
   */
  private boolean shouldSendKeyOrCharacter() {
    return (mEditState == EDIT_STATE_NORMAL) || (mEditState == EDIT_STATE_EXTRACT && !isFullscreenMode());
  }

  private void doSendChar(int action, char c) {
    for (KeyboardListener keyboardListener : mKeyboardListeners) {
      switch (action) {
      case KeyEvent.ACTION_DOWN:
        keyboardListener.sendChar(true, c);
        break;
      case KeyEvent.ACTION_UP:
        keyboardListener.sendChar(false, c);
        break;
      }
    }
  }

  /**
   * Binds the action and key symbol at enqueue time so the deferred send is unaffected by later
   * state changes.
   */
  private class KeyToSend implements Runnable {
    private int mAction;
    private int mKeySym;

    public KeyToSend(int action, int keySym) {
      mAction = action;
      mKeySym = keySym;
    }

    public void run() {
      doSendKey(mAction, mKeySym);
    }
  }

  private class CharToSend implements Runnable {
    private int  mAction;
    private char mChar;

    public CharToSend(int action, char c) {
      mAction = action;
      mChar = c;
    }

    public void run() {
      doSendChar(mAction, mChar);
    }
  }

  // Tracks sticky / held modifier state across key events so that later
  // committed characters can be re-issued with the last seen meta state.
  private void handleMetaState(KeyEvent event) {
    // The action decides between the press and release tables, and the event's meta state tells
    // whether a modifier accompanied it.
    int state = event.getAction();
    int modifier = event.getKeyCode();
    int metastate = event.getMetaState();

    switch(state) {
      case KeyEvent.ACTION_DOWN:
        switch(metastate) {
          case META_STATE_OFF:
            break;
          default:
            // For example, a key down with a non-zero meta state from OFF moves to DOWN_1; a
            // release without meta then gives UP_1, and a second release without meta gives
            // DOWN_PERM, which the next release turns OFF.
            switch(mMetaState) {
              case META_STATE_OFF:
                mMetaState = META_STATE_DOWN_1;
                break;
              case META_STATE_UP_1:
                if (mLastKeyCode == modifier)
                  mMetaState = META_STATE_HELD_DOWN_PERM;
                else
                  mMetaState = META_STATE_OFF;
                break;
            }
            break;
        }
        break;
      case KeyEvent.ACTION_UP:
        // A release still carrying meta after DOWN_1 means the modifier is held, so the state
        // becomes HELD_DOWN until a modifier key itself is released.
        switch(metastate) {
          case META_STATE_OFF:
            switch(mMetaState) {
              case META_STATE_DOWN_1:
                mMetaState = META_STATE_UP_1;
                break;
              case META_STATE_UP_1:
                mMetaState = META_STATE_DOWN_PERM;
                break;
              case META_STATE_DOWN_PERM:
                mMetaState = META_STATE_OFF;
                break;
              case META_STATE_HELD_DOWN_PERM:
                mMetaState = META_STATE_DOWN_PERM;
                break;
              case META_STATE_HELD_DOWN:
                mMetaState = META_STATE_OFF;
                break;
            }
            break;
          default:
            switch(mMetaState) {
              case META_STATE_DOWN_1:
                mMetaState = META_STATE_HELD_DOWN;
                break;
              case META_STATE_HELD_DOWN:
                if (KeyEvent.isModifierKey(modifier)) {
                  mMetaState = META_STATE_OFF;
                }
                break;
            }
            break;
        }
        break;
    }

    // Only non-zero meta states are remembered, so a plain key does not erase the modifier that
    // commitText re-applies.
    if (metastate != META_STATE_OFF) mLastMetaKeyCode = metastate;
    mLastKeyCode = modifier;
  } // private void handleMetaState(KeyEvent event)

  /**
   * Finishing composition first makes typed characters follow the composed text in the buffer
   * instead of landing inside the composing region.
   */
  private boolean handleText(String text) {
    mEdit.finishComposing();
    for (int i = 0; i < text.length(); ++i) {
      char c = text.charAt(i);
      // Each character is uppercased while the text input listener reports the left shift as held.
      if (mTextInputListener.getMetaKeyState(keysym.XK_Shift_L)) c = Character.toUpperCase(c);
      mEdit.append(c);
      sendChar(KeyEvent.ACTION_DOWN, c);
      sendChar(KeyEvent.ACTION_UP, c);
    }
    updateListeners();
    return true;
  }

  /**
   * Reads the composing region and text after all buffer edits so the snapshot reflects the final
   * state.
   */
  private void updateListeners() {
    int composingRegionStart = mEdit.composingRegionStart();
    int composingRegionEnd = mEdit.composingRegionEnd();
    String text = mEdit.text();

    // Only the first change since the last delivery posts mTextUpdater; later changes just replace
    // the pending snapshot.
    boolean updateTextView = (mTextToUpdate == null);
    mTextToUpdate = new UpdateTextData(text, composingRegionStart, composingRegionEnd);
    if (updateTextView) mHandler.post(mTextUpdater);
    // Extracted text is pushed synchronously, unlike the posted text view update.
    if (mExtractRequest != null) {
      KeyboardManager keyboardManager = KeyboardManager.getInstance();
      InputMethodManager inputMethodManager = keyboardManager.getInputMethodManager();
      View view = keyboardManager.getView();
      if (inputMethodManager != null && view != null) {
        ExtractedText extractedText = mEdit.extractedText();
        inputMethodManager.updateExtractedText(view, mExtractRequest.token, extractedText);
      }
    }
  }

  /**
   * IME_ACTION_DONE hides the keyboard; any other action acts like Enter, with Return queued in
   * normal mode and a newline added locally in extract mode.
   */
  public boolean performEditorAction(int actionCode) {
    setInputState(InputState.ACTIVE);
    if (actionCode == EditorInfo.IME_ACTION_DONE) {
      KeyboardManager.getInstance().resignKeyboard();
    } else {
      switch (mEditState) {
        case EDIT_STATE_NORMAL:
          clear();
          sendKey(KeyEvent.ACTION_DOWN, keysym.XK_Return);
          sendKey(KeyEvent.ACTION_UP, keysym.XK_Return);
          break;
        case EDIT_STATE_EXTRACT:
          mEdit.append('\n');
          updateListeners();
          break;
      }
    }
    return true;
  }

  /**
   * Empties only the local buffer and refreshes listeners; no backspaces are sent, so the remote
   * text is left as it is.
   */
  public void clear() {
    mEdit.clearText();
    updateListeners();
  }

  public boolean commitCompletion(CompletionInfo text) {
    setInputState(InputState.ACTIVE);
    return false;
  }

  public boolean beginBatchEdit() {
    return true;
  }

  public boolean clearMetaKeyStates(int states) {
    setInputState(InputState.ACTIVE);
    return false;
  }

  public boolean endBatchEdit() {
    return true;
  }

  public int getCursorCapsMode(int reqModes) {
    return 0;
  }

  /**
   * The monitor flag switches to extract mode and keeps the request for later updates; without it
   * the request is dropped and normal mode resumes.
   */
  public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
    if ((flags & InputConnection.GET_EXTRACTED_TEXT_MONITOR) != 0) {
      mExtractRequest = request;
      setEditState(EDIT_STATE_EXTRACT);
    }
    else {
      mExtractRequest = null;
      setEditState(EDIT_STATE_NORMAL);
    }
    ExtractedText extractedText = mEdit.extractedText();
    return extractedText;
  }

  /**
   * Runs the exit and entry actions only on a real change; calling with the current state does
   * nothing.
   */
  private void setEditState(int newEditState) {
    if (mEditState != newEditState) {
      int oldEditState = mEditState;
      mEditState = newEditState;
      switch (oldEditState) {
        case EDIT_STATE_NORMAL:
          break;
        case EDIT_STATE_EXTRACT:
          // Leaving fullscreen extract mode flushes everything typed locally, because sends were
          // suppressed while it lasted.
          if (isFullscreenMode()) sendBuffer();
          break;
      }
      switch (mEditState) {
        case EDIT_STATE_NORMAL:
          break;
        case EDIT_STATE_EXTRACT:
          // Entering extract mode starts from an empty buffer, so the later flush sends only text
          // typed in that mode.
          clear();
          break;
      }
    }
  }

  public CharSequence getTextAfterCursor(int n, int flags) {
    return null;
  }

  /**
   * Answered from the local buffer; text after the cursor and the selection are always reported as
   * null.
   */
  public CharSequence getTextBeforeCursor(int n, int flags) {
    String result = mEdit.textBeforeSelection(n);
    return result;
  }

  public boolean performContextMenuAction(int id) {
    setInputState(InputState.ACTIVE);
    return false;
  }

  public boolean performPrivateCommand(String action, Bundle data) {
    setInputState(InputState.ACTIVE);
    return false;
  }

  public boolean reportFullscreenMode(boolean enabled) {
    setInputState(InputState.ACTIVE);
    // Leaving extract mode before recording the new fullscreen flag lets setEditState still see
    // fullscreen as on and flush the buffer.
    if (!enabled && (mEditState == EDIT_STATE_EXTRACT))  setEditState(EDIT_STATE_NORMAL);
    setFullscreenMode(enabled);
    return true;
  }

  public boolean setSelection(int start, int end) {
    setInputState(InputState.ACTIVE);
    mEdit.setSelection(start, end);
    return true;
  }

  public CharSequence getSelectedText(int flags) {
    return null;
  }

  public boolean setComposingRegion(int start, int end) {
    // Repeating the current region is ignored, so only a real region change starts recomposition.
    if ((mEdit.composingRegionStart() != start) || (mEdit.composingRegionEnd() != end)) {
      setInputState(InputState.ACTIVE);

      ComposingState composingState = getComposingState();
      // When already recomposing, the baseline is what was last sent rather than the buffer text,
      // so the diff covers every change made since.
      String textBefore = (composingState == ComposingState.RECOMPOSING_TEXT) ? getServerText() : mEdit.text();
      mEdit.setComposingRegion(start, end);
      String textAfter = mEdit.text();
      sendTextDifference(textBefore, textAfter);
      setServerText(textAfter);
      setComposingState(ComposingState.RECOMPOSING_TEXT);
      updateListeners();
    }
    return true;
  }

  /**
   * Keeps the common prefix, erases the rest of the old text with backspaces, then types the rest
   * of the new text.
   */
  private void sendTextDifference(String textBefore, String textAfter) {
    int beforeIndex = 0, afterIndex = 0;
    // For example, "cat" to "cart" shares "ca", so one backspace removes "t" and then "r" and "t"
    // are sent.
    while ((beforeIndex < textBefore.length()) && (afterIndex < textAfter.length())) {
      char beforeChar = textBefore.charAt(beforeIndex);
      char afterChar = textAfter.charAt(afterIndex);
      if (beforeChar == afterChar) {
        ++beforeIndex;
        ++afterIndex;
      } else {
        break;
      }
    }
    while (beforeIndex < textBefore.length()) {
      sendKey(KeyEvent.ACTION_DOWN, keysym.XK_BackSpace);
      sendKey(KeyEvent.ACTION_UP, keysym.XK_BackSpace);
      ++beforeIndex;
    }
    while (afterIndex < textAfter.length()) {
      char c = textAfter.charAt(afterIndex);
      sendChar(KeyEvent.ACTION_DOWN, c);
      sendChar(KeyEvent.ACTION_UP, c);
      ++afterIndex;
    }
  }

  /**
   * Save this keyboard input connection state to the supplied bundle.
   * 
   * @param state the activity's state bundle
   */
  public void saveState(Bundle state) {
    // Only the edit buffer is saved; composing state, server baseline and meta state start afresh
    // after a restore.
    state.putParcelable(STATE_KEY_BUFFER, mEdit);
  }

  /**
   * Restore to this keyboard input connection the state that was
   * persisted in the supplied bundle by <code>saveState(Bundle)</code>.
   * 
   * @param state a bundle persisted by <code>saveState(Bundle)</code>
   */
  public void restoreState(Bundle state) {
    if (state.containsKey(STATE_KEY_BUFFER)) {
      // Replaces the buffer object and refreshes listeners so the text view shows the restored
      // text.
      mEdit = (EditBuffer) state.getParcelable(STATE_KEY_BUFFER);
      updateListeners();
    }
  }

  /**
   * Requests multi-line plain text without suggestions and without an Enter action.
   */
  public void setEditorInfo(EditorInfo outAttrs, String imeActionLabel) {
    outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION;

    outAttrs.inputType = EditorInfo.TYPE_TEXT_FLAG_IME_MULTI_LINE;
    outAttrs.inputType |= EditorInfo.TYPE_CLASS_TEXT;
    outAttrs.inputType |= EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    KeyboardType keyboardType = KeyboardType.findKeyboardType();
    // The extract UI with a Done action is offered for one keyboard type or when configuration
    // enables it; otherwise the extract UI is turned off and no action is set.
    boolean doShowExtractUI =
        (keyboardType == KeyboardType.HTC) || Configuration.doUseLandscapeKeyboardExtractUI();
    if (doShowExtractUI) {
      outAttrs.actionLabel = imeActionLabel;
      outAttrs.actionId = EditorInfo.IME_ACTION_DONE;
    }
    else {
      outAttrs.actionId = EditorInfo.IME_ACTION_NONE;
      outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    }

    // mSecure only adds the password variation here, so it takes effect when the attributes are
    // next filled.
    if (mSecure) outAttrs.inputType |= EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
  }

  /**
   * Restarts input through the keyboard manager after the flag changes.
   */
  public void setSecure(boolean secure) {
    mSecure = secure;
    KeyboardManager.getInstance().restartInput();
  }

  @SuppressLint("NewApi")
  @Override
  public boolean commitCorrection(CorrectionInfo correctionInfo) {
    setInputState(InputState.ACTIVE);
    return false;
  }

  /**
   * Mouse down, up and move all schedule the same deferred restart.
   */
  @Override
  public void onMouseDown(int which) {
    onMouseEvent();
  }

  @Override
  public void onMouseUp(int which) {
    onMouseEvent();
  }

  @Override
  public void onMouseMove(float x, float y) {
    onMouseEvent();
  }

  private void onMouseEvent() {
    scheduleInputRestart();
  }

  /**
   * Posting defers the restart until after the current callback; the state is checked again on
   * run, so of several posts only the first that runs restarts input, and it resets the state to
   * NOT_ACTIVE.
   */
  private void scheduleInputRestart() {
    InputState inputState = getInputState();
    if (inputState != InputState.NOT_ACTIVE) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          InputState inputState = getInputState();
          if (inputState != InputState.NOT_ACTIVE) {
            ComposingState composingState = getComposingState();
            // Composition is committed before the restart so restartInput does not clear text that
            // was never sent.
            if (composingState != ComposingState.NOT_COMPOSING) finishComposingText();
            restartInput();
            setInputState(InputState.NOT_ACTIVE);
          }
        }
      });
    }
  }

  /**
   * Fullscreen state is stored in the keyboard manager singleton, not in this object.
   */
  private boolean isFullscreenMode() {
    KeyboardManager keyboardManager = KeyboardManager.getInstance();
    return keyboardManager.isFullscreenMode();
  }

  private void setFullscreenMode(boolean isFullscreenMode) {
    KeyboardManager keyboardManager = KeyboardManager.getInstance();
    keyboardManager.setFullscreenMode(isFullscreenMode);
  }

  /**
   * Formats the arguments and logs them at warning level under TAG.
   */
  @SuppressWarnings("unused")
  private void log(String format, Object ... args) {
    Log.w(TAG, String.format(format, args));
  }
}
