/*
 * Shows the identity check for a pending server connection as a full-screen dialog. The
 * SecurityRequest comes from setIdentity or, if none was set, from the callback's pending request
 * in setListener. bindIdentity fills the views and needs them inflated, so setListener and
 * onCreateView each call it only when the other has already done its part. The request's type
 * picks the texts, header colours and a bit mask of visible sections. The toolbar's back arrow and
 * any cancel send a rejection, while the menu item submits the switch choice, all through
 * callback, which is cleared on detach.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.SecurityDialogWrapper;
import com.lantarex.viewer.android.model.SecurityRequest;
import com.lantarex.viewer.android.ui.SwitchRowWidget;
import com.lantarex.vncviewer.jni.SecurityDlgBindings.SecurityDlg;

import java.util.HashMap;
import java.util.Map;

public final class ServerCredentialsFragment extends BaseDialogFragment
{
  
  private RelativeLayout catchphraseContainer;
  private RelativeLayout signatureContainer;
  private RelativeLayout serverNameContainer;
  private RelativeLayout matchingServerContainer;

  private TextView catchphraseView;
  private TextView signatureView;
  private TextView serverNameView;
  private TextView matchingServerNameView;
  SwitchRowWidget warnEverytimeSwitch;
  private TextView subtitleView;
  private TextView warningParagraph1View;
  private TextView warningParagraph2View;
  private TextView warningFooterView;
  private TextView serverLabelView;
  private CardView warnEverytimeCard;
  
  /**
   * One bit per optional section, combined with OR; for example the preshared case passes 0x1 |
   * 0x4 | 0x8 | 0x10 = 0x1D.
   */
  private int FLAG_SERVER_NAME = 0x1;
  private int FLAG_MATCHING_SERVER = 0x2;
  private int FLAG_CATCHPHRASE = 0x4;
  private int FLAG_SIGNATURE = 0x8;
  private int FLAG_WARN_EVERYTIME = 0x10;

  private SecurityRequest identity;
  /**
   * Package-private because the two toolbar listeners call through it directly.
   */
  SecurityDialogWrapper callback;

  public final void setListener(SecurityDialogWrapper callback)
  {
    this.callback = callback;
    if (identity == null)
    {
      // The callback's pending request is used only when setIdentity has not already supplied one.
      identity = this.callback.getPendingSecurity();
      // subtitleView is set in onCreateView, so a non-null value shows the views exist and can be
      // filled now.
      if (this.subtitleView != null)
      {
        bindIdentity();
      }
    }
  }

  private Toolbar toolbar;

  @Override
  public final void onStart()
  {
    super.onStart();
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    super.onCancel(dialogInterface);
    // A cancel, such as back or a tap outside, is reported as a rejection.
    callback.sendRejection();
  }

  @Override
  public final void onDetach()
  {
    super.onDetach();
    // After detach no listener or cancel should reach the old callback, so the reference is
    // dropped.
    callback = null;
  }

  /**
   * These hold colour resource IDs picked per identity type; they are turned into colours only in
   * the toolbar block below.
   */
  private int headerColor;
  private int headerDarkColor;

  private void bindIdentity()
  {
    serverNameView.setText(identity.serverName);
    matchingServerNameView.setText(identity.matchingServerName);
    catchphraseView.setText(identity.catchphrase);
    signatureView.setText(identity.signature);
    // The default label is set first on every bind, so the ARD case can override it further down.
    serverLabelView.setText(R.string.label_vnc_server);
    Resources res = getResources();
    // An unknown type changes no text or section, and the two header colours keep whatever values
    // they had before.
    switch (identity.type)
    {
    case SecurityDlg.IdPreshared:
      subtitleView.setText(R.string.secdlg_id_preshared_header);
      warningParagraph1View.setText(res.getString(R.string.secdlg_id_preshared_title));
      // Only this case changes paragraph 2's visibility; the other cases set its text without
      // touching visibility.
      warningParagraph2View.setVisibility(View.GONE);
      warningFooterView.setText(R.string.secdlg_id_preshared_footer);
      headerColor = R.color.vnc_green;
      headerDarkColor = R.color.vnc_green_dark_accent;
      // For a preshared identity, the server name, catchphrase, signature and warn-every-time card
      // are shown.
      setVisibleSections(FLAG_SERVER_NAME | FLAG_CATCHPHRASE | FLAG_SIGNATURE | FLAG_WARN_EVERYTIME);
      // Only the preshared case sets the switch label; the ARD case shows the card with the
      // layout's own label text.
      warnEverytimeSwitch.setLabelText(res.getString(R.string.secdlg_id_preshared_switch_text));
      break;
    case SecurityDlg.IdArd:
      subtitleView.setText(R.string.secdlg_id_ard_header);
      warningParagraph1View.setText(R.string.secdlg_id_ard_title);
      warningParagraph2View.setText(R.string.secdlg_id_ard_message);
      headerColor = R.color.warning_light_red;
      headerDarkColor = R.color.warning_dark_red;
      serverLabelView.setText(R.string.secdlg_id_ard_servername);
      // ARD shows just the server name and the warn-every-time card, mask 0x1 | 0x10 = 0x11.
      setVisibleSections(FLAG_SERVER_NAME | FLAG_WARN_EVERYTIME);
      break;
    case SecurityDlg.IdNew:
      subtitleView.setText(R.string.secdlg_id_unknown_header);
      warningParagraph1View.setText(res.getString(R.string.secdlg_id_unknown_title));
      warningParagraph2View.setText(res.getString(R.string.secdlg_id_unknownorduplicate_message));
      headerColor = R.color.warning_light_orange;
      headerDarkColor = R.color.warning_dark_orange;
      // A new identity shows server name, catchphrase and signature, mask 0xD, with no matching
      // server row and no switch card.
      setVisibleSections(FLAG_SERVER_NAME | FLAG_CATCHPHRASE | FLAG_SIGNATURE);
      break;
    case SecurityDlg.IdMatchesAnotherServer:
      subtitleView.setText(R.string.secdlg_id_duplicate_header);
      warningParagraph1View.setText(res.getString(R.string.secdlg_id_duplicate_title));
      warningParagraph2View.setText(res.getString(R.string.secdlg_id_unknownorduplicate_message));
      headerColor = R.color.warning_light_orange;
      headerDarkColor = R.color.warning_dark_orange;
      // Same as a new identity plus the matching-server row, mask 0x1 | 0x2 | 0x4 | 0x8 = 0xF,
      // showing the server the identity already belongs to.
      setVisibleSections(FLAG_SERVER_NAME | FLAG_MATCHING_SERVER | FLAG_CATCHPHRASE | FLAG_SIGNATURE);
      break;
    case SecurityDlg.IdChanged:
      subtitleView.setText(R.string.secdlg_id_mismatchorgone_header);
      warningParagraph1View.setText(res.getString(R.string.secdlg_id_mismatch_title));
      warningParagraph2View.setText(res.getString(R.string.secdlg_id_mismatchorgone_message));
      headerColor = R.color.warning_light_red;
      headerDarkColor = R.color.warning_dark_red;
      setVisibleSections(FLAG_SERVER_NAME | FLAG_CATCHPHRASE | FLAG_SIGNATURE);
      break;
    case SecurityDlg.IdMissing:
      subtitleView.setText(R.string.secdlg_id_mismatchorgone_header);
      warningParagraph1View.setText(res.getString(R.string.secdlg_id_gone_title));
      warningParagraph2View.setText(res.getString(R.string.secdlg_id_mismatchorgone_message));
      headerColor = R.color.warning_light_red;
      headerDarkColor = R.color.warning_dark_red;
      // Mask 0x1 shows only the server name; catchphrase, signature, matching server and the
      // switch card are all hidden.
      setVisibleSections(FLAG_SERVER_NAME);
      break;
    default:
      break;
    }

    // Toolbar setup runs only when the layout supplied a toolbar; its colours come from the values
    // chosen in the switch above.
    if (toolbar != null)
    {
      toolbar.setTitle(R.string.dialog_server_identity_title);
      toolbar.setBackgroundColor(getResources().getColor(headerColor));
      setStatusBarColor(getResources().getColor(headerDarkColor));
      toolbar.setNavigationOnClickListener(new IdentityContinueClickListener(this));
      toolbar.inflateMenu(R.menu.dialogs_continue);
      toolbar.setOnMenuItemClickListener(new IdentityToggleMenuListener(this));
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.dialog_server_identity, container, false);
    subtitleView = (TextView)view.findViewById(R.id.server_identity_subtitle);

    warningParagraph1View = (TextView)view.findViewById(R.id.warning_paragraph1);
    warningParagraph2View = (TextView)view.findViewById(R.id.warning_paragraph2);
    matchingServerContainer = (RelativeLayout)view.findViewById(R.id.matching_server_container);
    matchingServerNameView = (TextView)view.findViewById(R.id.matching_server_name);
    serverNameContainer = (RelativeLayout)view.findViewById(R.id.server_name_container);
    serverNameView = (TextView)view.findViewById(R.id.text_view_name);
    catchphraseContainer = (RelativeLayout)view.findViewById(R.id.catchphrase_layout);
    catchphraseView = (TextView)view.findViewById(R.id.text_view_catchphrase);
    signatureContainer = (RelativeLayout)view.findViewById(R.id.signature_layout);
    signatureView = (TextView)view.findViewById(R.id.text_view_signature);
    serverLabelView = (TextView)view.findViewById(R.id.label_name);
    warningFooterView = (TextView)view.findViewById(R.id.warning_footer);
    toolbar = (Toolbar)view.findViewById(R.id.custom_toolbar);
    warnEverytimeCard = (CardView)view.findViewById(R.id.warn_everytime_card_view);
    warnEverytimeSwitch = (SwitchRowWidget)view.findViewById(R.id.warn_everytime_switch);
    // The switch starts selected, so with no user change the menu action submits false.
    warnEverytimeSwitch.setSelected(true);

    // setIdentity or setListener may have supplied the request before the views existed; binding
    // now catches up.
    if (identity != null)
    {
      bindIdentity();
    }

    Map<String, String> params = new HashMap<String, String>();

    // The Event Parameter display what message was used - based on the VNC dialog message.
    params.put(getString(R.string.PARAM_IDENTITY_MESSAGE), subtitleView.getText().toString());

    // The event is logged each time the view is created; if no identity was bound yet, the
    // subtitle still holds the layout's own text.
    Analytics.logEventWithParams(R.string.EVENT_IDENTITY_SCREEN, params, getContext());

    return view;
  }

  /**
   * Each flag is tested on its own: a set bit makes its section VISIBLE and a clear bit makes it
   * GONE, so every call sets all five sections.
   */
  private void setVisibleSections(int flagsOn)
  {
    serverNameContainer.setVisibility( ((FLAG_SERVER_NAME & flagsOn) == FLAG_SERVER_NAME) ? View.VISIBLE : View.GONE);
    matchingServerContainer.setVisibility( ((FLAG_MATCHING_SERVER & flagsOn) == FLAG_MATCHING_SERVER) ? View.VISIBLE : View.GONE);
    catchphraseContainer.setVisibility(((FLAG_CATCHPHRASE & flagsOn) == FLAG_CATCHPHRASE) ? View.VISIBLE : View.GONE);
    signatureContainer.setVisibility(((FLAG_SIGNATURE & flagsOn) == FLAG_SIGNATURE) ? View.VISIBLE : View.GONE);
    warnEverytimeCard.setVisibility(((flagsOn & FLAG_WARN_EVERYTIME) == FLAG_WARN_EVERYTIME) ? View.VISIBLE : View.GONE);
  }

  /**
   * Only stores the request; it shows on screen when onCreateView binds it, and a later
   * setListener then keeps it instead of fetching the pending one.
   */
  public final void setIdentity(SecurityRequest identity)
  {
    this.identity = identity;
  }
}
