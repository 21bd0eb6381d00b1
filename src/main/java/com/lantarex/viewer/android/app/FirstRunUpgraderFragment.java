/*
 * Shows the single page of the upgrade-only first-run flow. Its Accept button goes to
 * AcceptClickListener2, which closes the parent dialog and records the choice. The learn-more text
 * is underlined and opens its page through LearnMoreClickListener.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantarex.viewer.android.R;

public final class FirstRunUpgraderFragment extends FirstRunBaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_first_run_upgrader, container, false);
        Button accept = (Button)root.findViewById(R.id.accept_button);
        accept.setOnClickListener(new AcceptClickListener2(this));
        TextView learnMore = (TextView) root.findViewById(R.id.first_run_learn_more_vnc_connect);
        // The span runs from 0 to the full text length, so the whole label is underlined. It is
        // applied to a copy of the text, which is then set back on the view.
        SpannableString content = new SpannableString(learnMore.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        learnMore.setText(content);
        learnMore.setOnClickListener(new LearnMoreClickListener(this));

        return root;
    }
}
