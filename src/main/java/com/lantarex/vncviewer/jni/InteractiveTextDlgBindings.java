/*
 * Describes a native-driven prompt built from typed control descriptions, and the round trip for
 * it. Native code creates the dialog through the registered factory with a token, then calls
 * promptInteractive with a list of UiElement objects. The Java side wraps the current user values
 * in a UiResponses and passes it, with the token, to enableElement, showElement and enableOk, and
 * finally to promptResult.
 */
package com.lantarex.vncviewer.jni;

import java.io.Closeable;
import java.util.List;

public final class InteractiveTextDlgBindings {

	public interface InteractiveTextDlg {

		void promptInteractive(List<UiElement> controls, boolean allowRemember);
		void close();

	}

	public interface InteractiveTextDlgFactory {

		InteractiveTextDlg createInteractiveTextDlg(SessionBindings.Session session, long token);

	}

	private InteractiveTextDlgBindings() {
	}

	public static native void setInteractiveTextDlgFactory(InteractiveTextDlgFactory factory);

	public static native boolean enableElement(long token, String id, UiResponses responses);

	public static native boolean showElement(long token, String id, UiResponses responses);

	public static native boolean enableOk(long token, UiResponses responses);

	public static native String getUsername(long token, boolean[] include);

	public static native void promptResult(long token, boolean ok, UiResponses responses);

  /**
   * Base for control descriptions. id names the control, and each subclass returns a fixed Type
   * from getType so UI code can switch on the kind instead of testing classes.
   */
  public abstract static class UiElement {
    public enum Type {
      EDIT, CHOICE, LIST, CHECK, MESSAGE
    }

    public final String id;

    protected UiElement(String id_) {
      this.id = id_;
    }

    public abstract Type getType();
  }

  public static class UiEdit extends UiElement {
    public final String label;
    public final boolean echo;
    public final String placeholder;
    public final String initialText;

    /**
     * All fields are set once here and never change. A null placeholder or initial text is stored
     * as given.
     */
    public UiEdit(String id_, String label_, boolean echo_, String placeholder_, String initialText_) {
      super(id_);

      this.label = label_;
      this.echo = echo_;
      this.placeholder = placeholder_;
      this.initialText = initialText_;
    }

    @Override
    public Type getType() {
      return Type.EDIT;
    }
  }

  public static class UiChoice extends UiElement {
    public final String label;
    public final java.util.List<String> choices;
    public final boolean editable;
    public final int initialChoice;

    public UiChoice(String id_, String label_, java.util.List<String> choices_, boolean editable_, int initialChoice_) {
      super(id_);

      this.label = label_;
      // The list reference is stored as passed, not copied, so later changes to the caller's list
      // show through this field.
      this.choices = choices_;
      this.editable = editable_;
      this.initialChoice = initialChoice_;
    }

    public Type getType() {
      return Type.CHOICE;
    }
  }

  public static class UiList extends UiElement {
    public final String header;
    public final java.util.List<String> choices;
    public final int initialChoice;

    public UiList(String id_, String header_, java.util.List<String> choices_, int initialChoice_) {
      super(id_);

      this.header = header_;
      // As with UiChoice, the caller's list is kept by reference.
      this.choices = choices_;
      this.initialChoice = initialChoice_;
    }

    public Type getType() {
      return Type.LIST;
    }
  }

  public static class UiCheck extends UiElement {
    public final String label;
    public final boolean initiallyChecked;

    public UiCheck(String id_, String label_, boolean initiallyChecked_) {
      super(id_);

      this.label = label_;
      this.initiallyChecked = initiallyChecked_;
    }

    public Type getType() {
      return Type.CHECK;
    }
  }

  public static class UiMessage extends UiElement {
    public final String message;

    public UiMessage(String id_, String message_) {
      super(id_);

      this.message = message_;
    }

    public Type getType() {
      return Type.MESSAGE;
    }
  }

  /**
   * Owns a native object created from the value map and referred to by token. Close it, for
   * example with try-with-resources, once the binding calls that take it are finished.
   */
  public static class UiResponses implements Closeable {
    private long token;

    public UiResponses(java.util.Map<String,Object> values) {
      // nativeInit builds the native side from the map and returns its handle.
      token = nativeInit(values);
    }

    @Override
    public void close() {
      // A zero token means no handle is held, so calling close a second time does nothing.
      if (token != 0)
        nativeClose(token);

      // Resetting the token stops a later close from releasing the same native object twice.
      token = 0;
    }

    private native long nativeInit(java.util.Map<String,Object> values);
    private native void nativeClose(long token_);
  }

}
