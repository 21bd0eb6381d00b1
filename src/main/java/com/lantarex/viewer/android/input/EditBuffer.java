/*
 * Holds the text an Android input method edits, together with a selection range and a composing
 * range, both stored as start/end char offsets into one StringBuilder. The editing calls (append,
 * backspace, setComposingText, composingBackspace) first fit both ranges to the current text
 * length through the private constrain methods. They then change the text and shift the offsets to
 * follow it. A composing region whose start equals its end counts as no region, and the cleared
 * state is 0..0. The buffer can be copied by clone, sent through a Parcel, compared by value, and
 * reported to the input method as ExtractedText.
 */
package com.lantarex.viewer.android.input;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.ExtractedText;

import com.lantarex.viewer.android.utility.Maths;

/*
 * Stores the text content to be edited by Android Input, and some attempt to track
 * various states such as active selection, part of the text that is being used for
 * "composing" Android Input, etc.
 */
public class EditBuffer implements Cloneable,Parcelable {

	@SuppressWarnings("unused")
    private static final String TAG = "EditBuffer";

	/**
	 * Offsets below index into this builder; the getters return them as stored, so they may lie
	 * outside the text until setSelection, setComposingRegion or an editing call fits them.
	 */
	private StringBuilder mTextBuffer = new StringBuilder();
	private int mSelectionStart;
	private int mSelectionEnd;
	private int mComposingRegionStart;
	private int mComposingRegionEnd;

	@Override
    public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EditBuffer ");
		builder.append("[mTextBuffer=");
		builder.append(mTextBuffer);
		builder.append(", mSelectionStart=");
		builder.append(mSelectionStart);
		builder.append(", mSelectionEnd=");
		builder.append(mSelectionEnd);
		builder.append(", mComposingRegionStart=");
		builder.append(mComposingRegionStart);
		builder.append(", mComposingRegionEnd=");
		builder.append(mComposingRegionEnd);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mSelectionEnd;
		result = prime * result + mSelectionStart;
		result = prime * result + mComposingRegionStart;
		result = prime * result + mComposingRegionEnd;
		// Hashes the text's characters rather than the builder, because StringBuilder keeps
		// identity hashing; this keeps hashCode consistent with equals, which compares the same
		// five values.
		result = prime * result + mTextBuffer.toString().hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		boolean equals = true;
		if (this == obj) {
			equals = true;
		}
		else if (obj == null) {
			equals = false;
		}
		else if (!(obj instanceof EditBuffer)) {
			equals = false;
		}
		else {
			final EditBuffer other = (EditBuffer) obj;
			if (mSelectionEnd != other.mSelectionEnd) {
				equals = false;
			}
			else if (mSelectionStart != other.mSelectionStart) {
				equals = false;
			}
			else if (mComposingRegionEnd != other.mComposingRegionEnd) {
				equals = false;
			}
			else if (mComposingRegionStart != other.mComposingRegionStart) {
				equals = false;
			}
			else if (!mTextBuffer.toString().equals(other.mTextBuffer.toString())) {
				equals = false;
			}
		}
		return equals;
	}

	public EditBuffer() {
		// Empty
	}

	public EditBuffer(final Parcel in) {
		this();
		// Fields are read in exactly the order writeToParcel writes them, so the two methods must
		// be changed together.
		mTextBuffer.append(in.readString());
		mSelectionStart = in.readInt();
		mSelectionEnd = in.readInt();
		mComposingRegionStart = in.readInt();
		mComposingRegionEnd = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(mTextBuffer.toString());
		dest.writeInt(mSelectionStart);
		dest.writeInt(mSelectionEnd);
		dest.writeInt(mComposingRegionStart);
		dest.writeInt(mComposingRegionEnd);
	}

	public static final Parcelable.Creator<EditBuffer> CREATOR = new Parcelable.Creator<EditBuffer>() {
		@Override
		public EditBuffer createFromParcel(final Parcel data) {
			return new EditBuffer(data);
		}

		@Override
		public EditBuffer[] newArray(final int size) {
			return new EditBuffer[size];
		}
	};

	@Override
	protected EditBuffer clone() throws CloneNotSupportedException {
		final EditBuffer cloned = (EditBuffer) super.clone();
		// super.clone alone would leave both copies sharing one StringBuilder, so the clone gets
		// its own builder and later edits to either buffer stay out of the other.
		cloned.mTextBuffer = new StringBuilder();
		cloned.mTextBuffer.append(mTextBuffer);
		cloned.mSelectionStart = mSelectionStart;
		cloned.mSelectionEnd = mSelectionEnd;
		cloned.mComposingRegionStart = mComposingRegionStart;
		cloned.mComposingRegionEnd = mComposingRegionEnd;
		return cloned;
	}

	public void clearText() {
		mTextBuffer.delete(0,
				mTextBuffer.length());

		// Once the text is empty, clearSelection puts the cursor at 0 and the composing region
		// returns to 0..0.
		clearSelection();
		clearComposingRegion();
	}

	public boolean isEmpty() {
		return mTextBuffer.length() == 0;
	}

	public String text() {
		return mTextBuffer.toString();
	}

	public void setText(final String text) {
		// Replaces the text and leaves a collapsed cursor at its end with no composing region;
		// e.g. setText("hello") gives selection 5..5 and region 0..0.
		mTextBuffer = new StringBuilder();
		mTextBuffer.append(text);
		final int newTextLength = mTextBuffer.length();
		setSelection(newTextLength, newTextLength);
		clearComposingRegion();
	}

	public String textBeforeSelection() {
		// Text from 0 up to the selection start, or empty when the start lies past the end of the
		// text.
		return mSelectionStart > mTextBuffer.length() ? "" : mTextBuffer.substring(
																					0,
																					mSelectionStart);
	}

	public String textAfterSelection() {
		// Text from the selection end to the end of the buffer, or empty when the end is at or
		// past the text length.
		return mSelectionEnd >= mTextBuffer.length() ? "" : mTextBuffer.substring(
																					mSelectionEnd,
																					mTextBuffer.length());
	}

	public String textBeforeSelection(final int length) {
		final String wholeText = textBeforeSelection();
		final int wholeTextLength = wholeText.length();
		// Returns at most length characters ending at the selection start, with the count passed
		// through constrainToRange against 0 and the available length; e.g. with "hello" before
		// the cursor, length 3 gives "llo".
		final int constrainedStart = Maths.constrainToRange(
				length,
				0,
				wholeTextLength);
		return wholeText.substring(
									wholeTextLength - constrainedStart,
									wholeTextLength);
	}

	public String composingText() {
		// The region is fitted first so the substring bounds suit the text; a region starting at
		// or past the end yields an empty string.
		constrainComposingRegion();
		return mComposingRegionStart >= mTextBuffer.length() ? ""
				: mTextBuffer.substring(
										mComposingRegionStart,
										mComposingRegionEnd);
	}

	public void setComposingText(final CharSequence text) {
		constrainSelection();
		constrainComposingRegion();

		int replaceStart = mComposingRegionStart;
		int replaceEnd = mComposingRegionEnd;
		// An empty composing region means nothing is being composed, so the new text replaces the
		// selection instead, which inserts at a collapsed cursor.
		if (replaceStart == replaceEnd) {
			replaceStart = mSelectionStart;
			replaceEnd = mSelectionEnd;
		}

		final String replacement = text.toString();

		mTextBuffer.replace(
				replaceStart,
				replaceEnd,
				replacement);

		// The replaced range becomes the composing region and the cursor collapses after it; e.g.
		// "hello" with cursor 5 and no region, then setComposingText("ab"), gives "helloab",
		// region 5..7, cursor 7, and a later setComposingText("abc") replaces 5..7 to give
		// "helloabc", region 5..8.
		mComposingRegionStart = replaceStart;
		mComposingRegionEnd = mComposingRegionStart + text.length();
		mSelectionStart = mComposingRegionEnd;
		mSelectionEnd = mSelectionStart;
	}

	public void setComposingRegion(final int start,
									final int end) {
		// Only the range is stored, then fitted to the text length; the text itself is unchanged.
		mComposingRegionStart = start;
		mComposingRegionEnd = end;
		constrainComposingRegion();
	}

	public void backspace() {
		constrainSelection();
		constrainComposingRegion();

		// The selection as it was before deletion is kept because the composing-region adjustment
		// below compares against it.
		final int selectionStart = mSelectionStart;
		final int selectionEnd = mSelectionEnd;

		if (mSelectionEnd > mSelectionStart) {
			mTextBuffer.replace(
					mSelectionStart,
					mSelectionEnd,
					"");
			mSelectionEnd = mSelectionStart;

			// There was a selection so there may be some impact on a composing
			// region as well.
			if (mComposingRegionEnd > mComposingRegionStart) {
				// The overlap of the composing region with the deleted selection is taken off the
				// region's end, and a region that began inside the selection is moved to the new
				// cursor.
				final int intersectionStart = Maths.constrainToRange(
						mComposingRegionStart,
						selectionStart,
						selectionEnd);
				final int intersectionEnd = Maths.constrainToRange(
						mComposingRegionEnd,
						selectionStart,
						selectionEnd);
				final int intersectionSize = intersectionEnd - intersectionStart;
				if (intersectionSize > 0) {
					if (Maths.isInRange(
										mComposingRegionStart,
										selectionStart,
										selectionEnd)) {
						mComposingRegionStart = mSelectionStart;
					}
					mComposingRegionEnd -= intersectionSize;
				}
			}
		}
		else if (mSelectionStart == mSelectionEnd) {
			// No range selection so just do a normal delete
			if (mTextBuffer.length() > 0 && mSelectionStart > 0) {
				// With a collapsed cursor the character just before it is removed; at offset 0 or
				// on empty text nothing changes.
				mTextBuffer.deleteCharAt(mSelectionStart - 1);
				mSelectionStart--;
				mSelectionEnd = mSelectionStart;

				// Possibly some impact on composing region
				if (mComposingRegionEnd > mComposingRegionStart) {
					// The region loses one character when the old cursor lay in it, and its start
					// moves back one when it began exactly at the old cursor.
					if (Maths.isInRange(
										selectionStart,
										mComposingRegionStart,
										mComposingRegionEnd)) {
						mComposingRegionEnd--;
					}
					if (mComposingRegionStart == selectionStart) {
						mComposingRegionStart--;
					}
				}
			}
		}
	}

	public void composingBackspace() {
		constrainComposingRegion();
		constrainSelection();

		final int origCompStart = mComposingRegionStart;
		final int origCompEnd = mComposingRegionEnd;

		// Removes the last character of the composing region wherever the selection is; with an
		// empty region nothing changes.
		if (mComposingRegionEnd > mComposingRegionStart) {
			if (mTextBuffer.length() > 0) {
				mTextBuffer.deleteCharAt(mComposingRegionEnd - 1);
				mComposingRegionEnd--;
			}

			// Selection offsets that sat at the old region end move back one to follow the removed
			// character; e.g. "abc" with region 0..3 and cursor 3 becomes "ab" with region 0..2
			// and cursor 2.
			if (mSelectionEnd > mSelectionStart) {
				if (Maths.isInRange(
									origCompEnd,
									mSelectionStart,
									mSelectionEnd)) {
					mSelectionEnd--;
				}
				if (mSelectionStart == origCompEnd) {
					mSelectionStart--;
				}
			}
			else if (mSelectionStart == mSelectionEnd) {
				if (mSelectionStart == origCompEnd) {
					mSelectionStart--;
					mSelectionEnd--;
				}
			}
		}
	}

	public EditBuffer append(final char newChar) {
		// Wraps the char as a one-character string.
		return append(Character.valueOf(newChar).toString());
	}

	public EditBuffer append(final String sequence) {
		constrainSelection();
		constrainComposingRegion();

		// A range selection is replaced and a collapsed cursor inserts; either way the cursor ends
		// after the new text, e.g. "abc" with selection 1..2 and append("XY") gives "aXYc" with
		// cursor 3. The composing region offsets are not shifted.
		if (mSelectionEnd > mSelectionStart) {
			mTextBuffer.replace(
					mSelectionStart,
					mSelectionEnd,
					sequence);
		}
		else if (mSelectionStart == mSelectionEnd) {
			mTextBuffer.insert(
					mSelectionStart,
					sequence);
		}

		mSelectionStart = mSelectionStart + sequence.length();
		mSelectionEnd = mSelectionStart;

		return this;
	}

	public EditBuffer setSelection(final int start,
									final int end) {
		mSelectionStart = start;
		mSelectionEnd = end;
		constrainSelection();
		return this;
	}

	private void constrainSelection() {
		int start = mSelectionStart;
		int end = mSelectionEnd;
		final int textLength = mTextBuffer.length();
		// Start is bounded against 0 and the text length first, then end against that adjusted
		// start and the length, so the end check uses the already-fitted start.
		start = Maths.constrainToRange(
										start,
										0,
										textLength);
		end = Maths.constrainToRange(
										end,
										start,
										textLength);

		mSelectionStart = start;
		mSelectionEnd = end;
	}

	private void constrainComposingRegion() {
		int start = mComposingRegionStart;
		int end = mComposingRegionEnd;
		final int textLength = mTextBuffer.length();
		// Same two-step bounding as constrainSelection, applied to the composing region.
		start = Maths.constrainToRange(
										start,
										0,
										textLength);
		end = Maths.constrainToRange(
										end,
										start,
										textLength);

		mComposingRegionStart = start;
		mComposingRegionEnd = end;
	}

	public EditBuffer clearSelection() {
		// Collapses the cursor to the end of the text, not to 0.
		setSelection(mTextBuffer.length(),
			mTextBuffer.length());
		return this;
	}

	private void clearComposingRegion() {
		// 0..0 is an empty region, which setComposingText treats as no region.
		mComposingRegionStart = 0;
		mComposingRegionEnd = 0;
	}

	public int selectionStart() {
		return mSelectionStart;
	}

	public int selectionEnd() {
		return mSelectionEnd;
	}

	public int composingRegionStart() {
		return mComposingRegionStart;
	}

	public int composingRegionEnd() {
		return mComposingRegionEnd;
	}

	public ExtractedText extractedText() {
		// The selection is fitted so the reported offsets suit the text; the whole text is sent,
		// with the partial range 0..length marking all of it as changed.
		constrainSelection();

		final ExtractedText extractedText = new ExtractedText();
		extractedText.text = mTextBuffer.toString();
		extractedText.startOffset = 0;
		extractedText.partialStartOffset = 0;
		extractedText.partialEndOffset = mTextBuffer.length();
		extractedText.selectionStart = mSelectionStart;
		extractedText.selectionEnd = mSelectionEnd;
		extractedText.flags = 0;
		return extractedText;
	}

	public EditBuffer finishComposing() {
		// An empty string replaces the composing region, or the selection when no region exists,
		// and puts the cursor there; the region is then reset to 0..0.
		setComposingText("");
		clearComposingRegion();
		return this;
	}

}
