/*
 * Handles the invite screen's three buttons from the library base activity. Each one calls the
 * base handler and plays the menu sound. It then shows a Facebook app invite dialog, opens the
 * library contact-invite screen, or sends the invite text through the system share chooser. Entry
 * slides right to left, and finishing plays the back sound and slides left to right.
 */
package com.selvilio.mobile.activity.socialinvite;

import android.app.Activity;
import android.content.Intent;

import com.alvevo.lib.activity.invite.CHHInviteActivity;
import com.alvevo.lib.activity.socialinvite.CHHSocialInviteActivity;
import com.alvevo.lib.activity.socialinvite.CHHSocialInviteController;
import com.alvevo.lib.util.NavigationUtil;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.selvilio.mobile.R;
import com.alvevo.lib.util.SoundUtil;

public class SocialInviteActivity extends CHHSocialInviteActivity<CHHSocialInviteController> {

  /**
   * Opens this screen through NavigationUtil so the right-to-left slide is applied.
   */
  public static void startActivity(Activity activity) {
    Intent intent = new Intent(activity, SocialInviteActivity.class);
    NavigationUtil.transitionRightToLeft(activity, intent);
  }

  @Override public void onClickFacebook() {
    super.onClickFacebook();
    // Play sound
    SoundUtil.playSoundEffect(this, R.raw.sound_menu);
    // show the App Invite dialog if it is available
    String appLinkUrl = "https://fb.me/APP_LINK_ID";
    String previewImageUrl = "http://app.example/assets/images/rd-invite-facebookAppInvite.png";
    // The invite dialog opens only when the SDK reports it can show. Otherwise the tap only plays
    // the sound.
    if (AppInviteDialog.canShow()) {
      AppInviteContent content = new AppInviteContent.Builder()
          .setApplinkUrl(appLinkUrl)
          .setPreviewImageUrl(previewImageUrl)
          .build();
      AppInviteDialog.show(this, content);
    }
  }

  @Override public void onClickContact() {
    super.onClickContact();
    SoundUtil.playSoundEffect(this, R.raw.sound_menu);
    // The contact screen gets the same invite text that the share chooser sends.
    CHHInviteActivity.startActivity(this, getString(R.string.rd_profile_text_invitecontent), false);
  }

  @Override public void onClickOtherApps() {
    super.onClickOtherApps();
    SoundUtil.playSoundEffect(this, R.raw.sound_menu);
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.rd_profile_text_invitecontent));
    sendIntent.setType("text/plain");
    // The chooser asks for a target app on every tap instead of using a remembered default.
    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.rd_profile_dialog_invitefriendvia)));
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    com.alvevo.lib.util.SoundUtil.playSoundEffect(this, R.raw.sound_back);
  }

  /**
   * Any path that closes this screen gets the back sound and the reverse slide.
   */
  @Override public void finish() {
    super.finish();
    com.alvevo.lib.util.SoundUtil.playSoundEffect(this, R.raw.sound_back);
    NavigationUtil.transitionLeftToRight(this);
  }
}
