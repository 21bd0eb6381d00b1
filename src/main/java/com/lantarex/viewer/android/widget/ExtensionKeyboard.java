/*
 * Builds a horizontally scrolling bar of extra keyboard keys and shows or hides it with a
 * slide-and-fade animation. The constructor inflates one group layout per row of mKeys and one key
 * layout per entry, registers itself as each key's listener and remembers the modifier keys; key
 * events then go straight to the watcher set with setExtensionKeyboardWatcher. Hiding also
 * releases held modifiers. saveState and restoreState carry modifier states through a Bundle by
 * list position, so the key table must be the same when state is restored.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.ConfigurableAnimationSet;

import java.util.ArrayList;

public class ExtensionKeyboard extends HorizontalScrollView implements
        KeyboardKeyListener {
	/**
	 * Receives each key event that the keys of this bar forward through sendKeyboardKey.
	 */
	public interface ExtensionKeyboardWatcher {
		public void onExtensionKeyboardKey(KeyboardKey key, boolean down);
	}

	private ExtensionKeyboardWatcher mExtensionKeyboardWatcher;
    public void setExtensionKeyboardWatcher(ExtensionKeyboardWatcher extensionKeyboardWatcher) {
		this.mExtensionKeyboardWatcher = extensionKeyboardWatcher;
	}

	/**
	 * Modifier keys in creation order, which is the order saveState writes and restoreState reads.
	 */
	private ArrayList<KeyboardKey> mModifierKeys = new ArrayList<KeyboardKey>();
    /**
     * Tracks the requested visibility rather than animation progress, so a show during a running
     * hide animation is accepted at once.
     */
    private boolean isVisible = false;

    /**
     * Each inner array becomes one inflated key group, placed left to right in this order, and
     * each entry becomes one key in that group.
     */
    public static final KeyboardKey.Info[][] mKeys = {{KeyboardKey.Info.LEFT_SHIFT,KeyboardKey.Info.LEFT_CTRL,KeyboardKey.Info.ALT,KeyboardKey.Info.ISO_LEVEL_3_SHIFT,KeyboardKey.Info.SUPER_L}, 
                                                         {KeyboardKey.Info.BACKSPACE,KeyboardKey.Info.DEL,KeyboardKey.Info.ESC,KeyboardKey.Info.TAB,KeyboardKey.Info.INSERT}, 
                                                         {KeyboardKey.Info.RETURN}, 
                                                         {KeyboardKey.Info.ARROW_UP,KeyboardKey.Info.ARROW_DOWN,KeyboardKey.Info.ARROW_LEFT,KeyboardKey.Info.ARROW_RIGHT}, 
                                                         {KeyboardKey.Info.HOME,KeyboardKey.Info.END,KeyboardKey.Info.PAGE_UP,KeyboardKey.Info.PAGE_DOWN}, 
                                                         {KeyboardKey.Info.F1,KeyboardKey.Info.F2,KeyboardKey.Info.F3,KeyboardKey.Info.F4,KeyboardKey.Info.F5,KeyboardKey.Info.F6,KeyboardKey.Info.F7,KeyboardKey.Info.F8,KeyboardKey.Info.F9,KeyboardKey.Info.F10,KeyboardKey.Info.F11,KeyboardKey.Info.F12},
                                                         };

    
    
    public ExtensionKeyboard(Context context) {
        this(context, null, 0);
    }

    public ExtensionKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtensionKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Scroll bars are hidden and focus is disabled so touching the bar does not move focus
        // onto it.
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        LinearLayout scrollableContentLayout = new LinearLayout(getContext());

        // The content layout fills the scroll view and holds the groups side by side, since
        // LinearLayout is horizontal by default.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                               FrameLayout.LayoutParams.MATCH_PARENT);
        scrollableContentLayout.setLayoutParams(params);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        
        for ( KeyboardKey.Info[] group : mKeys ) {
            LinearLayout keyGroup = (LinearLayout) inflater.inflate(R.layout.keyboard_group, null);
            for ( KeyboardKey.Info i : group ) {
                // Each key is wired to this view so its events reach sendKeyboardKey and from
                // there the watcher.
                KeyboardKey key = ( KeyboardKey ) inflater.inflate( R.layout.keyboard_key, null);
                key.setInfo(i);
                key.setKeyboardKeyListener(this);
                keyGroup.addView(key);

                // type 1 marks a modifier key
                if (i.getType() == 1) {
                    mModifierKeys.add(key);
                }
            }
            scrollableContentLayout.addView(keyGroup);
        }
        // HorizontalScrollView takes a single child, so all groups live inside this one layout.
        addView(scrollableContentLayout);
    }

    /**
     * Called at the end of every hide call, including when the bar was already hidden.
     */
    public void releaseModifierKeys() {
        for (KeyboardKey key : mModifierKeys) {
            if (key.getType() == 1) {
                key.release();
            }
        }
    }

    public synchronized void show() {
        if (!isVisible) {
            isVisible = true;
            ConfigurableAnimationSet animationSet = new ConfigurableAnimationSet(true);
            // Starts one bar height below its final place and slides up while fading in over 150
            // ms; visibility is set first so the animation can be seen.
            animationSet.addAnimation(new TranslateAnimation(0, 0, getLayoutParams().height, 0));
            animationSet.addAnimation(new AlphaAnimation(0, 1));
            animationSet.setDuration(150);
            setVisibility(View.VISIBLE);
            animationSet.start(ExtensionKeyboard.this);
        }
    }

    public synchronized void hide() {
        if (isVisible) {
            isVisible = false;
            ConfigurableAnimationSet animationSet = new ConfigurableAnimationSet(true);
            // Slides down by its height while fading out; GONE is applied only when the animation
            // ends and no show has happened in the meantime.
            animationSet.addAnimation(new TranslateAnimation(0, 0, 0, getLayoutParams().height));
            animationSet.addAnimation(new AlphaAnimation(1, 0));
            animationSet.setDuration(150);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
                    synchronized (this) {
                        if (!isVisible) {
                            setVisibility(View.GONE);
                        }                        
                    }
                }
            });
            animationSet.start(ExtensionKeyboard.this);
        }
        releaseModifierKeys();
	}

	@Override
	public void sendKeyboardKey(KeyboardKey key, boolean down) {
		// The watcher must be set before any key is pressed, since events are handed to it
		// directly.
		mExtensionKeyboardWatcher.onExtensionKeyboardKey(key, down);
	}

    private static final String STATE_KEY_MODIFIERS = "ExtensionKeyboardModifiers";

    public void saveState(Bundle savedInstanceState) {
        // One int per modifier key, indexed the same way as mModifierKeys.
        int[] modifierStates = new int[mModifierKeys.size()];
        for (int i = 0; i < mModifierKeys.size(); i++) {
            modifierStates[i] = mModifierKeys.get(i).getModifierState();
        }
        savedInstanceState.putIntArray(STATE_KEY_MODIFIERS, modifierStates);
    }

    public void restoreState(Bundle savedInstanceState) {
        // Without saved state the keys keep their current states; otherwise entry i is applied to
        // the i-th modifier key, so the saved array must be no longer than the list.
        if (savedInstanceState.containsKey(STATE_KEY_MODIFIERS)) {
            int[] modifierStates = savedInstanceState
                    .getIntArray(STATE_KEY_MODIFIERS);
            for (int i = 0; i < modifierStates.length; i++) {
                mModifierKeys.get(i).setModifierState(modifierStates[i]);
            }
        }
    }
}
