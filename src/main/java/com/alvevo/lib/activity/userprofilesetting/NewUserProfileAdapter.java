/*
 * Renders a profile-settings screen as a RecyclerView of section rows, where each row's kind comes
 * from the view type of a UserProfileSetupWrapper in a list given at construction or appended
 * later. onCreateViewHolder maps that type to a layout and a holder class. onBindViewHolder casts
 * the holder back by the same type and gives it the shared UserProfileListener and, for
 * data-driven rows, the single UserProfileSettingWrapper set through setDataAdapter. The holders
 * only show data and forward taps to the listener, so the screen's actions live in whoever
 * implements that interface. The selfie holder bound most recently is remembered so that
 * onStartRefresh can return it to its loading state. Holders copy the listener and read the
 * wrapper only when they are bound, so both must be set before binding or be followed by a rebind.
 */
package com.alvevo.lib.activity.userprofilesetting;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.entity.UserProfileSettingWrapper;
import com.alvevo.lib.entity.UserProfileSetupWrapper;
import com.alvevo.lib.util.UiUtil;
import com.alvevo.lib.view.CHHProfileMenuButtonViewGroup;
import com.alvevo.lib.view.CHHProfileMenuLabelViewGroup;
import com.alvevo.lib.view.CHHTextView;
import com.talbedor.sdk.ui.widget.webview.J8WebView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Creation and binding both read getViewType of the list entry at a position, so the cast in
 * onBindViewHolder matches the holder that onCreateViewHolder built for that same type. A type
 * with no case gets an EmptyItemViewHolder and is never bound.
 */
public class NewUserProfileAdapter extends RecyclerView.Adapter implements CHHNewUserProfileSettingActivity.OnRefreshContentUserProfile {
  /**
   * Holds the selfie holder most recently passed through onBindViewHolder, typed as its refresh
   * interface. It stays null until a selfie row is bound. Because holders are recycled, it points
   * at whichever selfie holder was bound last, and that is the holder onStartRefresh resets.
   */
  protected OnRefreshContentUserSelfie OnRefreshContentUserSelfie;

  /**
   * Shared by every data-driven row. It is null until setDataAdapter runs, and each holder's bind
   * treats null as nothing to show yet and leaves its views alone.
   */
  protected UserProfileSettingWrapper userProfileSettingWrapper;
  /**
   * Copied into each holder on every bind. Replacing it with setUserProfileListener reaches
   * existing holders only when they are bound again, because that setter does not notify the
   * adapter.
   */
  protected UserProfileListener userProfileListener;
  /**
   * Kept for the J8 row only: it is passed into J8ProfileViewHolder's constructor, which starts
   * its web view with it.
   */
  protected Activity activity;
  /**
   * Defines the rows in order: position n shows the section whose type is stored in entry n. The
   * same type may appear more than once, and each occurrence gets its own holder and binding.
   */
  protected final List<UserProfileSetupWrapper> setupItemView = new ArrayList<>();

  /**
   * The caller's entries are copied into this adapter's own list, so adding to or removing from
   * the caller's list later changes nothing here. The listener and the data wrapper still have to
   * be supplied through their setters.
   */
  public NewUserProfileAdapter(Activity activity, List<UserProfileSetupWrapper> setupItemView) {
    this.activity = activity;
    this.setupItemView.addAll(setupItemView);
  }

  /**
   * Appends rather than replaces. Giving it 3 entries when the adapter already holds 5 leaves 8
   * rows, and passing the same list twice duplicates every section. notifyDataSetChanged then
   * rebinds all rows.
   */
  public void setItemsRecycleView(List<UserProfileSetupWrapper> items) {
    this.setupItemView.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Every row is rebound with the new wrapper; until this is first called the wrapper is null, and
   * every bind skips its work.
   */
  public void setDataAdapter(UserProfileSettingWrapper userProfileSettingWrapper) {
    this.userProfileSettingWrapper = userProfileSettingWrapper;
    notifyDataSetChanged();
  }

  /**
   * View-type codes read from UserProfileSetupWrapper.getViewType. Each code picks both a layout
   * in onCreateViewHolder and a branch in onBindViewHolder, so a new section needs a constant plus
   * a case in both switches.
   */
  public static final int VIEW_HEADER_USER_PROFILE = 0;
  public static final int VIEW_SELFIE_USER_PROFILE = 1;
  public static final int VIEW_ACTIVITY_USER_PROFILE = 2;
  public static final int VIEW_MISC_USER_PROFILE = 3;
  public static final int VIEW_SOCIAL_USER_PROFILE = 4;
  public static final int VIEW_TUTORIAL_USER_PROFILE = 5;
  public static final int VIEW_SETTINGS_USER_PROFILE = 6;
  public static final int VIEW_OUR_APP_USER_PROFILE = 7;
  public static final int VIEW_LEGAL_USER_PROFILE = 8;
  public static final int VIEW_FOOTER_USER_PROFILE = 9;
  public static final int VIEW_JET8_PROFILE = 10;

  /**
   * Every layout is inflated with a null parent, so the root element's own layout_* attributes are
   * not applied. Most holders therefore install full-width, wrap-height RecyclerView.LayoutParams
   * in their constructors; the header and empty holders set none.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder userItem = null;

    switch (viewType) {
      case VIEW_HEADER_USER_PROFILE:
          final View userProfileHeader = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.view_group_userprofilesettings_header, null);
          userItem = new UserProfileHeaderViewGroup(userProfileHeader);
        break;

      case VIEW_SELFIE_USER_PROFILE:
        final View userSelfie = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_selfie, null);
        userItem = new UserSelfieViewHolder(userSelfie);
        break;

      case VIEW_ACTIVITY_USER_PROFILE:
        final View userActivity = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_setting_activity, null);
        userItem = new UserActivityViewHolder(userActivity);
        break;

      case VIEW_MISC_USER_PROFILE:
        final View userMisc = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_user_view_group_misc, null);
        userItem = new UserMiscViewHolder(userMisc);
        break;

      case VIEW_SOCIAL_USER_PROFILE:
        final View userSocial = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_social, null);
        userItem = new UserSocialViewHolder(userSocial);
        break;

      case VIEW_TUTORIAL_USER_PROFILE:
        final View userTutorial = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_tutorial, null);
        userItem = new UserTutorialViewHolder(userTutorial);
        break;

      case VIEW_SETTINGS_USER_PROFILE:
        final View userSettings = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_settings, null);
        userItem = new UserSettingsViewHolder(userSettings);
        break;

      case VIEW_OUR_APP_USER_PROFILE:
        final View userOurApps = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_our_apps, null);
        userItem = new UserSettingOurAppsViewHolder(userOurApps);
        break;

      case VIEW_LEGAL_USER_PROFILE:
        final View userLegal = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_legal, null);
        userItem = new UserLegalViewHolder(userLegal);
        break;

      case VIEW_FOOTER_USER_PROFILE:
        final View userFooter = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_view_group_user_setting_footer, null);
        userItem = new UserSettingFooterViewHolder(userFooter);
        break;

        // Unlike the other holders, this one also receives the adapter's activity, because it
        // starts its web view while being constructed rather than on bind.
        case VIEW_JET8_PROFILE:
          final View j8Profile = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_j8_profile, null);
          userItem = new J8ProfileViewHolder(j8Profile, activity);
          break;

      // Unknown view types get an empty holder; onBindViewHolder has no case for them, so they
      // stay blank.
      default:
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_view_group_empty_item, null);
        userItem = new EmptyItemViewHolder(v);
    }

    return userItem;
  }

  /**
   * Chooses the branch by the entry's type, not by the holder's class, relying on
   * onCreateViewHolder having built the matching holder. The header, selfie, activity, misc and
   * social rows read the shared wrapper. The tutorial, settings, our-apps and legal rows only
   * receive the listener. The footer and J8 rows take neither.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // RecyclerView asks only for positions below getItemCount, so this get stays within the list.
    final UserProfileSetupWrapper data = this.setupItemView.get(position);
    int viewType = data.getViewType();

    switch (viewType) {
      case VIEW_HEADER_USER_PROFILE:
        final UserProfileHeaderViewGroup userProfileHeaderViewGroup = (UserProfileHeaderViewGroup) holder;
        userProfileHeaderViewGroup.setUserProfileListener(this.userProfileListener);
        userProfileHeaderViewGroup.bind(userProfileSettingWrapper);
        break;

      case VIEW_SELFIE_USER_PROFILE:
        final UserSelfieViewHolder userSelfieViewHolder = (UserSelfieViewHolder) holder;
        // Recorded before binding so that onStartRefresh can later put this exact holder back into
        // its loading state.
        OnRefreshContentUserSelfie = userSelfieViewHolder;
        userSelfieViewHolder.setUserProfileListener(this.userProfileListener);
        userSelfieViewHolder.bind(userProfileSettingWrapper);
        break;

      case VIEW_ACTIVITY_USER_PROFILE:
        final UserActivityViewHolder userActivityViewHolder = (UserActivityViewHolder) holder;
        userActivityViewHolder.setUserProfileListener(this.userProfileListener);
        userActivityViewHolder.bind(userProfileSettingWrapper);
        break;

      case VIEW_MISC_USER_PROFILE:
        final UserMiscViewHolder userMiscViewHolder = (UserMiscViewHolder) holder;
        userMiscViewHolder.setUserProfileListener(this.userProfileListener);
        userMiscViewHolder.bind(userProfileSettingWrapper);
        break;

      case VIEW_SOCIAL_USER_PROFILE:
        final UserSocialViewHolder userSocialViewHolder = (UserSocialViewHolder) holder;
        userSocialViewHolder.setUserProfileListener(this.userProfileListener);
        // Hides the feed entry and its separator before bind. The flag checks inside bind can
        // reveal them again; for example, isOtherProfile() turns both back to visible.
        userSocialViewHolder.getUserProfileSettingsFeedLib().setVisibility(View.GONE);
        userSocialViewHolder.getUserProfileSettingsInviteFriendsLibSeparator().setVisibility(View.GONE);
        userSocialViewHolder.bind(userProfileSettingWrapper);
        break;

      // No data is bound here. The row only needs the listener, because its tap handler reads that
      // field when the tap happens.
      case VIEW_TUTORIAL_USER_PROFILE:
        final UserTutorialViewHolder userTutorialViewHolder = (UserTutorialViewHolder) holder;
        userTutorialViewHolder.setUserProfileListener(this.userProfileListener);
        break;

      case VIEW_SETTINGS_USER_PROFILE:
        final UserSettingsViewHolder userSettingsViewHolder = (UserSettingsViewHolder) holder;
        userSettingsViewHolder.setUserProfileListener(this.userProfileListener);
        break;

      case VIEW_OUR_APP_USER_PROFILE:
        final UserSettingOurAppsViewHolder userSettingOurAppsViewHolder = (UserSettingOurAppsViewHolder) holder;
        userSettingOurAppsViewHolder.setUserProfileListener(this.userProfileListener);
        break;

      case VIEW_LEGAL_USER_PROFILE:
        final UserLegalViewHolder userLegalViewHolder = (UserLegalViewHolder) holder;
        userLegalViewHolder.setUserProfileListener(this.userProfileListener);
        break;

      case VIEW_FOOTER_USER_PROFILE:
        final UserSettingFooterViewHolder userSettingFooterViewHolder = (UserSettingFooterViewHolder) holder;
        // The footer text is rebuilt on every bind from the installed package's version and the
        // current year.
        userSettingFooterViewHolder.bind();
        break;

        case VIEW_JET8_PROFILE:
          final J8ProfileViewHolder j8ProfileViewHolder = (J8ProfileViewHolder) holder;
          // The J8 row does nothing on bind; its web view was started when the holder was created.
          j8ProfileViewHolder.bind();
          break;
    }
  }

  @Override
  public int getItemCount() {
    return this.setupItemView.size();
  }

  @Override
  @ViewMode
  public int getItemViewType(int position) {
    final UserProfileSetupWrapper data = this.setupItemView.get(position);

    return data.getViewType();
  }

  //--------- viewholders ---------

  public static class UserProfileHeaderViewGroup extends RecyclerView.ViewHolder {
    /**
     * Header row: avatar, name, location, an optional info line and a follow button whose state
     * and label come from the bound user. findViews casts the inflated root itself to this field,
     * so the whole header is this container.
     */
    private RelativeLayout userProfileSettingsHeaderContainerLib;
    private ImageView userProfileSettingsHeaderBackgroundImageLib;
    private RelativeLayout userProfileSettingsHeaderOverlayLib;
    private CircleImageView userProfileSettingsHeaderAvatarLib;
    private CHHTextView userProfileSettingsHeaderUsernameLib;
    private CHHTextView userProfileSettingsHeaderInfoLib;
    private CHHTextView userProfileSettingsHeaderLocationLib;
    private RelativeLayout userProfileSettingsHeaderButtonFollowLib;
    private CHHTextView userProfileSettingsHeaderFollowLib;
    private ImageView userProfileSettingsHeaderIconFollowLib;

    private UserProfileListener userProfileListener;

    public UserProfileHeaderViewGroup(View itemView) {
      super(itemView);
      findViews(itemView);
    }

    /**
     * Runs once per holder. The root must be a RelativeLayout, or the cast throws
     * ClassCastException in the constructor. The overlay colour and the follow-button drawable are
     * applied here once, not on every bind.
     */
    private void findViews(View itemView) {
      userProfileSettingsHeaderContainerLib = (RelativeLayout) itemView;
      userProfileSettingsHeaderBackgroundImageLib = (ImageView) itemView
          .findViewById(R.id.user_profile_settings_header_background_image_lib);
      userProfileSettingsHeaderOverlayLib = (RelativeLayout) itemView
          .findViewById(R.id.user_profile_settings_header_overlay_lib);
      userProfileSettingsHeaderAvatarLib = (CircleImageView) itemView
          .findViewById(R.id.user_profile_settings_header_avatar_lib);
      userProfileSettingsHeaderUsernameLib = (CHHTextView) itemView
          .findViewById(R.id.user_profile_settings_header_username_lib);
      userProfileSettingsHeaderInfoLib = (CHHTextView) itemView
          .findViewById(R.id.user_profile_settings_header_info_lib);
      userProfileSettingsHeaderLocationLib = (CHHTextView) itemView
          .findViewById(R.id.user_profile_settings_header_location_lib);
      userProfileSettingsHeaderButtonFollowLib = (RelativeLayout) itemView
          .findViewById(R.id.user_profile_settings_header_button_follow_lib);
      userProfileSettingsHeaderFollowLib = (CHHTextView) itemView
          .findViewById(R.id.user_profile_settings_header_follow_lib);
      userProfileSettingsHeaderIconFollowLib = (ImageView) itemView
          .findViewById(R.id.user_profile_settings_header_icon_follow_lib);

      userProfileSettingsHeaderContainerLib.setBackgroundResource(R.color.overlay_color_lib);
      userProfileSettingsHeaderBackgroundImageLib.setBackgroundResource(R.color.overlay_color_lib);

      UiUtil.changeViewBackground(userProfileSettingsHeaderButtonFollowLib, itemView.getContext(),
          R.drawable.follow_user_profile_header_button_lib);
    }

    /**
     * Does nothing for a null wrapper, so the header keeps its layout defaults until
     * setDataAdapter supplies data. Otherwise it fills the avatar, texts and follow state from
     * getUserImpl(), then lets wrapper-level values (follow text and icon, info line) replace
     * them, and rewires the follow tap.
     */
    public void bind(final UserProfileSettingWrapper userProfileSettingWrapper) {
      if (userProfileSettingWrapper != null) {
        final UserImpl user = userProfileSettingWrapper.getUserImpl();

        // Chooses the avatar. When the user has an avatar and the same id as the owner, the
        // owner's avatar is used; otherwise the user's own is used. For example, user 7 with owner
        // 7 gives the owner's avatar, and user 7 with owner 9 gives the user's. With no user
        // avatar at all, the empty string is passed to Glide.
        String implAvatar = "";
        if (user.getImplAvatar() != null) {
          if (user.getImplId().equals(userProfileSettingWrapper.getOwner().getImplId())) {
            implAvatar = userProfileSettingWrapper.getOwner().getImplAvatar();
          } else {
            implAvatar = user.getImplAvatar();
          }
        }

        // Loads the avatar center-cropped at 200 by 200 with an error drawable. Any
        // IllegalArgumentException from the load is swallowed, so the rest of the header still
        // binds.
        try {
          Glide.with(itemView.getContext())
              .load(implAvatar)
              .centerCrop()
              .override(200, 200)
              .error(R.drawable.ic_no_image_user_lib)
              .into(userProfileSettingsHeaderAvatarLib);
        } catch (IllegalArgumentException ignored) {
        }
        // The name is written only when getImplSlug() is non-null. If it is null, the text left
        // over from a previous bind of this recycled holder stays.
        if (user.getImplSlug() != null) {
          userProfileSettingsHeaderUsernameLib.setText(user.getImplName());
        }
        if (user.getImplLocation() != null) {
          userProfileSettingsHeaderLocationLib.setText(user.getImplLocation());
        }
        // The label and icon take their selected state directly from getImplFollowing(). A null
        // value leaves their previous state in place, which matters because holders are reused.
        if (user.getImplFollowing() != null) {
          userProfileSettingsHeaderFollowLib.setSelected(user.getImplFollowing());
          userProfileSettingsHeaderIconFollowLib.setSelected(user.getImplFollowing());
        }

        // When the viewed user is the owner, the follow button is hidden. The btnFollowText check
        // below runs after this and can make the button visible again when that text is non-empty.
        if (user.getImplId().equals(userProfileSettingWrapper.getOwner().getImplId())) {
          this.initMyProfile();
        }
        // Sets the selected state on the container, icon and label together and picks the string:
        // following true gives selected with unfollow_lib, and false gives unselected with
        // follow_lib.
        if (user.getImplFollowing() != null) {
          if (user.getImplFollowing()) {
            this.setButtonSelected(true);
            this.setButtonText(itemView.getContext().getString(R.string.unfollow_lib));
          } else {
            this.setButtonSelected(false);
            this.setButtonText(itemView.getContext().getString(R.string.follow_lib));
          }
        }

        // A non-empty wrapper-level follow text replaces the text chosen just above and swaps the
        // icon to getBtnFollowIcon(). Null or empty keeps the user-based text, and in that case
        // this block does not touch the button's visibility.
        if (userProfileSettingWrapper.getBtnFollowText() != null
            && !userProfileSettingWrapper.getBtnFollowText().equals("")) {
          userProfileSettingsHeaderButtonFollowLib.setVisibility(View.VISIBLE);
          userProfileSettingsHeaderFollowLib.setText(userProfileSettingWrapper.getBtnFollowText());
          userProfileSettingsHeaderIconFollowLib.setImageResource(userProfileSettingWrapper.getBtnFollowIcon());
        }

        // The info line appears only for a non-empty getUserInfoSelvilio(). The star icon goes at
        // its start with 10 px between icon and text. Nothing in this method hides the line, so a
        // reused header keeps it visible once it has been shown.
        if (userProfileSettingWrapper.getUserInfoSelvilio() != null
            && !userProfileSettingWrapper.getUserInfoSelvilio().equals("")) {
          final int starIcon = userProfileSettingWrapper.getSelvilioStarIcon();
          userProfileSettingsHeaderInfoLib.setVisibility(View.VISIBLE);
          userProfileSettingsHeaderInfoLib.setCompoundDrawablesWithIntrinsicBounds(starIcon, 0, 0, 0);
          userProfileSettingsHeaderInfoLib.setCompoundDrawablePadding(10);
          userProfileSettingsHeaderInfoLib.setText(userProfileSettingWrapper.getUserInfoSelvilio());
        }

        // The tap gives the listener the bound user plus the button, label and icon views, so it
        // can change the follow state in place. The listener is read from the field when the tap
        // happens, so it is whichever one was set on this holder most recently.
        this.userProfileSettingsHeaderButtonFollowLib.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            userProfileListener.userEditButtonHeader(
                user, userProfileSettingsHeaderButtonFollowLib,
                userProfileSettingsHeaderFollowLib, userProfileSettingsHeaderIconFollowLib
            );
          }
        });
      }
    }

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }

    /**
     * Own-profile setup changes only the follow button's visibility.
     */
    protected void initMyProfile() {
      userProfileSettingsHeaderButtonFollowLib.setVisibility(View.GONE);
    }

    /**
     * Hides the whole header container, not just the button.
     */
    protected void initOtherProfile() {
      hideGlobalSettingsLayout();
    }

    /**
     * Because the container field is the item root, these toggle the entire header row.
     */
    public void showGlobalSettingsLayout() {
      userProfileSettingsHeaderContainerLib.setVisibility(View.VISIBLE);
    }

    public void hideGlobalSettingsLayout() {
      userProfileSettingsHeaderContainerLib.setVisibility(View.GONE);
    }

    /**
     * Keeps the container, icon and label selected state in step, so the three views always show
     * the same button state.
     */
    public void setButtonSelected(Boolean isSelected) {
      userProfileSettingsHeaderButtonFollowLib.setSelected(isSelected);
      userProfileSettingsHeaderIconFollowLib.setSelected(isSelected);
      userProfileSettingsHeaderFollowLib.setSelected(isSelected);
    }

    public void setButtonText(String followText) {
      userProfileSettingsHeaderFollowLib.setText(followText);
    }
  }

  /**
   * Selfie row with three display states chosen in bind: a progress view while images are null, a
   * single content button when the array is empty, and a grid of up to four thumbnails otherwise.
   * It also implements the adapter's refresh interface.
   */
  public static class UserSelfieViewHolder extends RecyclerView.ViewHolder implements OnRefreshContentUserSelfie {
    private LinearLayout userProfileSettingsAppContentContainerLib;
    private LinearLayout userProfileSettingsAppContentProgressLib;
    private RelativeLayout userProfileSettingsAppContentImagesLib;
    private ImageView userProfileSettingsAppContentImagesFirstLib;
    private ImageView userProfileSettingsAppContentImagesSecondLib;
    private ImageView userProfileSettingsAppContentImagesThirdLib;
    private ImageView userProfileSettingsAppContentImagesLastLib;
    private CHHProfileMenuButtonViewGroup userProfileSettingsAppContentLib;

    private UserProfileListener userProfileListener;

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }

    /**
     * Gives the row full list width and wrapped height, since the null-parent inflate left the
     * root without list layout params.
     */
    public UserSelfieViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    /**
     * Each tap handler is attached once here and checks the listener when tapped, so taps before
     * the first bind, while the listener is null, do nothing. Slot n always calls the n-th
     * userSelfieImage callback, whichever image it shows.
     */
    private void findViews(View itemView) {
      userProfileSettingsAppContentProgressLib = (LinearLayout) itemView.findViewById(R.id.user_profile_settings_app_content_progress_lib);
      userProfileSettingsAppContentContainerLib = (LinearLayout) itemView
          .findViewById(R.id.user_profile_settings_app_content_container_lib);
      userProfileSettingsAppContentImagesLib = (RelativeLayout) itemView.findViewById(R.id.user_profile_settings_app_content_images_lib);
      userProfileSettingsAppContentImagesFirstLib = (ImageView) itemView
          .findViewById(R.id.user_profile_settings_app_content_images_first_lib);
      userProfileSettingsAppContentImagesSecondLib = (ImageView) itemView
          .findViewById(R.id.user_profile_settings_app_content_images_second_lib);
      userProfileSettingsAppContentImagesThirdLib = (ImageView) itemView
          .findViewById(R.id.user_profile_settings_app_content_images_third_lib);
      userProfileSettingsAppContentImagesLastLib = (ImageView) itemView
          .findViewById(R.id.user_profile_settings_app_content_images_last_lib);
      userProfileSettingsAppContentLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_app_content_lib);

      userProfileSettingsAppContentImagesFirstLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (userProfileListener != null) {
            userProfileListener.userSelfieImageOne();
          }
        }
      });

      userProfileSettingsAppContentImagesSecondLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (userProfileListener != null) {
            userProfileListener.userSelfieImageTwo();
          }
        }
      });

      userProfileSettingsAppContentImagesThirdLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (userProfileListener != null) {
            userProfileListener.userSelfieImageThree();
          }
        }
      });

      userProfileSettingsAppContentImagesLastLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (userProfileListener != null) {
            userProfileListener.userSelfieImageFour();
          }
        }
      });

      userProfileSettingsAppContentContainerLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userAppContent();
          }
        }
      });
    }

    /**
     * A null wrapper changes nothing. A non-null wrapper with null images shows progress. An empty
     * array shows only the content button. A non-empty array shows the grid, filled slot by slot.
     */
    public void bind(final UserProfileSettingWrapper userProfileSettingWrapper) {
      if (userProfileSettingWrapper != null && userProfileSettingWrapper.getImages() != null) {
        if (userProfileSettingWrapper.getImages().length > 0) {
          userProfileSettingsAppContentProgressLib.setVisibility(View.GONE);
          userProfileSettingsAppContentLib.setVisibility(View.GONE);
          userProfileSettingsAppContentImagesLib.setVisibility(View.VISIBLE);

          // Slots map to array indexes. For example, images {a, null, c, d} shows and enables
          // slots 1, 3 and 4 and hides and disables slot 2. An array with fewer than four entries
          // throws when a missing index is read, and the catch stops the binding there: a length-2
          // array fills slots 1 and 2 and leaves slots 3 and 4 as they were.
          try {
            if (userProfileSettingWrapper.getImages()[0] != null) {
              Glide.with(itemView.getContext()).load(userProfileSettingWrapper.getImages()[0])
                  .centerCrop()
                  .override(200, 200)
                  .into(userProfileSettingsAppContentImagesFirstLib);
              userProfileSettingsAppContentImagesFirstLib.setVisibility(View.VISIBLE);
              userProfileSettingsAppContentImagesFirstLib.setClickable(true);
            } else {
              userProfileSettingsAppContentImagesFirstLib.setVisibility(View.GONE);
              userProfileSettingsAppContentImagesFirstLib.setClickable(false);
            }

            if (userProfileSettingWrapper.getImages()[1] != null) {
              Glide.with(itemView.getContext()).load(userProfileSettingWrapper.getImages()[1])
                  .centerCrop()
                  .override(200, 200)
                  .into(userProfileSettingsAppContentImagesSecondLib);
              userProfileSettingsAppContentImagesSecondLib.setVisibility(View.VISIBLE);
              userProfileSettingsAppContentImagesSecondLib.setClickable(true);
            } else {
              userProfileSettingsAppContentImagesSecondLib.setVisibility(View.GONE);
              userProfileSettingsAppContentImagesSecondLib.setClickable(false);
            }

            if (userProfileSettingWrapper.getImages()[2] != null) {
              Glide.with(itemView.getContext()).load(userProfileSettingWrapper.getImages()[2])
                  .centerCrop()
                  .override(200, 200)
                  .into(userProfileSettingsAppContentImagesThirdLib);
              userProfileSettingsAppContentImagesThirdLib.setVisibility(View.VISIBLE);
              userProfileSettingsAppContentImagesThirdLib.setClickable(true);
            } else {
              userProfileSettingsAppContentImagesThirdLib.setVisibility(View.GONE);
              userProfileSettingsAppContentImagesThirdLib.setClickable(false);
            }

            if (userProfileSettingWrapper.getImages()[3] != null) {
              Glide.with(itemView.getContext()).load(userProfileSettingWrapper.getImages()[3])
                  .centerCrop()
                  .override(200, 200)
                  .into(userProfileSettingsAppContentImagesLastLib);
              userProfileSettingsAppContentImagesLastLib.setVisibility(View.VISIBLE);
              userProfileSettingsAppContentImagesLastLib.setClickable(true);
            } else {
              userProfileSettingsAppContentImagesLastLib.setVisibility(View.GONE);
              userProfileSettingsAppContentImagesLastLib.setClickable(false);
            }
          } catch (Exception ignored) {
          }
        } else {
          // An empty array means there are no images, so the progress view and the grid give way
          // to the clickable content button.
          userProfileSettingsAppContentProgressLib.setVisibility(View.GONE);
          userProfileSettingsAppContentImagesLib.setVisibility(View.GONE);
          userProfileSettingsAppContentLib.setVisibility(View.VISIBLE);
          userProfileSettingsAppContentLib.setClickable(true);
        }
      } else if (userProfileSettingWrapper != null && userProfileSettingWrapper.getImages() == null) {
        // A null array is shown as still loading. This is the same state that
        // refreshContentUserSelfie switches to.
        userProfileSettingsAppContentProgressLib.setVisibility(View.VISIBLE);
        userProfileSettingsAppContentImagesLib.setVisibility(View.GONE);
        userProfileSettingsAppContentLib.setVisibility(View.GONE);
        userProfileSettingsAppContentLib.setClickable(true);
      }
    }

    /**
     * Hides the grid and shows progress but leaves the content button untouched. The next bind
     * with a wrapper decides the final state again.
     */
    @Override
    public void refreshContentUserSelfie() {
      UserSelfieViewHolder.this.userProfileSettingsAppContentImagesLib.setVisibility(View.GONE);
      UserSelfieViewHolder.this.userProfileSettingsAppContentProgressLib.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Activity row: one menu button carrying a counter, with its tap handler attached once in
   * findViews.
   */
  public static class UserActivityViewHolder extends RecyclerView.ViewHolder {
    private CHHProfileMenuButtonViewGroup userProfileSettingsActivityLib;

    private UserProfileListener userProfileListener;

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }

    public UserActivityViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    private void findViews(View itemView) {
      userProfileSettingsActivityLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_activity_lib);

      userProfileSettingsActivityLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          userProfileListener.userActivity();
        }
      });
    }

    /**
     * The counter changes only when both the wrapper and getUserPendingInterview() are non-null;
     * otherwise the previous count stays.
     */
    public void bind(final UserProfileSettingWrapper userProfileSettingWrapper) {
      if (userProfileSettingWrapper != null && userProfileSettingWrapper.getUserPendingInterview() != null) {
        userProfileSettingsActivityLib.setMenuCounter(userProfileSettingWrapper.getUserPendingInterview());
      }
    }
  }

  /**
   * Misc row: one menu button whose visibility, counter and tap depend on flags in the wrapper.
   */
  public static class UserMiscViewHolder extends RecyclerView.ViewHolder {
    private CHHProfileMenuButtonViewGroup userProfileSettingsMiscLib;

    private UserProfileListener userProfileListener;

    public UserMiscViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    private void findViews(View itemView) {
      userProfileSettingsMiscLib = (CHHProfileMenuButtonViewGroup) itemView.findViewById(R.id.user_profile_settings_misc_lib);
    }

    /**
     * The row is made visible, given getCountFavorite() as its counter and wired to userMisc only
     * when isPletoonApps() or isLegatalk() is true. Both flags lead to the same setup, so both
     * being true just repeats it. With neither flag set, visibility and tap stay as the layout or
     * an earlier bind left them.
     */
    public void bind(final UserProfileSettingWrapper userProfileSettingWrapper) {
      if (userProfileSettingWrapper == null) {
        return;
      }
      if (userProfileSettingWrapper.isPletoonApps()) {
        userProfileSettingsMiscLib.setVisibility(View.VISIBLE);
        userProfileSettingsMiscLib.setMenuCounter(userProfileSettingWrapper.getCountFavorite());
        userProfileSettingsMiscLib.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            userProfileListener.userMisc();
          }
        });
      }

      if (userProfileSettingWrapper.isLegatalk()) {
        userProfileSettingsMiscLib.setVisibility(View.VISIBLE);
        userProfileSettingsMiscLib.setMenuCounter(userProfileSettingWrapper.getCountFavorite());
        userProfileSettingsMiscLib.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            userProfileListener.userMisc();
          }
        });
      }
    }

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }
  }

  /**
   * Social row: feed, followers, following, personal-profile and invite entries with their
   * separators and a section label. Which of them show depends on app flags in the wrapper.
   */
  public static class UserSocialViewHolder extends RecyclerView.ViewHolder {
    private CHHProfileMenuButtonViewGroup userProfileSettingsFeedLib;
    private CHHProfileMenuButtonViewGroup userProfileSettingsFollowersLib;
    private CHHProfileMenuButtonViewGroup userProfileSettingsFollowingLib;
    private CHHProfileMenuButtonViewGroup userProfileSettingsPersonalProfileLib;
    private CHHProfileMenuButtonViewGroup userProfileSettingsInviteFriendsSocmedLib;

    /**
     * Despite its name, this field holds the separator with id
     * user_profile_settings_feed_separator_lib, and the next field holds the following separator.
     */
    private LinearLayout userProfileSettingsInviteFriendsLibSeparator;
    private LinearLayout userProfileSettingsInviteFriendsLibFollowingSeparator;
    private CHHProfileMenuLabelViewGroup userProfileSettingsSocialLabelLib;
    private LinearLayout userProfileSettingsPersonalProfileSeparatorLib;
    private LinearLayout userProfileSettingsInviteFriendsSocmedSeparatorLib;
    private LinearLayout userProfileSettingsInviteFriendsSocmedFullSeparatorLib;

    private UserProfileListener userProfileListener;

    public UserSocialViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    /**
     * The followers, following and invite taps are wired once here. The personal-profile and feed
     * taps are set again on every bind.
     */
    private void findViews(View itemView) {
      userProfileSettingsFeedLib = (CHHProfileMenuButtonViewGroup) itemView.findViewById(R.id.user_profile_settings_feed_lib);
      userProfileSettingsFollowersLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_followers_lib);
      userProfileSettingsFollowingLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_following_lib);
      userProfileSettingsPersonalProfileLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_personal_profile_lib);
      userProfileSettingsInviteFriendsSocmedLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_invite_friends_socmed_lib);
      userProfileSettingsInviteFriendsLibSeparator = (LinearLayout) itemView
          .findViewById(R.id.user_profile_settings_feed_separator_lib);
      userProfileSettingsInviteFriendsLibFollowingSeparator = (LinearLayout) itemView
          .findViewById(R.id.user_profile_settings_following_separator_lib);
      userProfileSettingsSocialLabelLib = (CHHProfileMenuLabelViewGroup) itemView
          .findViewById(R.id.user_profile_settings_social_label_lib);
      userProfileSettingsPersonalProfileSeparatorLib = (LinearLayout) itemView
          .findViewById(R.id.user_profile_settings_personal_profile_separator_lib);
      userProfileSettingsInviteFriendsSocmedSeparatorLib = (LinearLayout) itemView
          .findViewById(R.id.user_profile_settings_invite_friends_socmed_separator_lib);
      userProfileSettingsInviteFriendsSocmedFullSeparatorLib = (LinearLayout) itemView
          .findViewById(R.id.user_profile_settings_invite_friends_socmed_full_separator_lib);

      userProfileSettingsFollowersLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userFollowers();
          }
        }
      });

      userProfileSettingsFollowingLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userFollowing();
          }
        }
      });

      userProfileSettingsInviteFriendsSocmedLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userInviteFriend();
          }
        }
      });
    }

    /**
     * Does nothing for a null wrapper. It sets counters from the user first, skipping null counts.
     * The flag blocks then run in a fixed order, and for views touched by several blocks the last
     * block wins; isOtherProfile() runs last. Nothing is reset to a baseline, so views untouched
     * by the active flags keep the state left by the layout, the adapter's pre-bind hiding or the
     * previous bind.
     */
    public void bind(final UserProfileSettingWrapper userProfileSettingWrapper) {
      if (userProfileSettingWrapper == null) {
        return;
      }
      // getUserImpl() must be non-null here, because its getters are called without a check.
      final UserImpl user = userProfileSettingWrapper.getUserImpl();

      if (user.getImplFeedCount() != null) {
        userProfileSettingsFeedLib.setMenuCounter(user.getImplFeedCount());
      }
      if (user.getImplFollowerCount() != null) {
        userProfileSettingsFollowersLib.setMenuCounter(user.getImplFollowerCount());
      }
      if (user.getImplFollowingCount() != null) {
        userProfileSettingsFollowingLib.setMenuCounter(user.getImplFollowingCount());
      }

      // For isPletoonApps() the feed, following and followers entries and their separators go, and
      // only the invite entry is shown.
      if (userProfileSettingWrapper.isPletoonApps()) {
        userProfileSettingsFeedLib.setVisibility(View.GONE);
        userProfileSettingsFollowingLib.setVisibility(View.GONE);
        userProfileSettingsFollowersLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsLibSeparator.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsLibFollowingSeparator.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsSocmedLib.setVisibility(View.VISIBLE);
        userProfileSettingsInviteFriendsSocmedSeparatorLib.setVisibility(View.GONE);
      }

      if (userProfileSettingWrapper.isLegatalk()) {
        /** cek legatalk */
        userProfileSettingsFeedLib.setVisibility(View.GONE);
        userProfileSettingsFollowingLib.setVisibility(View.GONE);
        userProfileSettingsFollowersLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsLibSeparator.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsLibFollowingSeparator.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsSocmedSeparatorLib.setVisibility(View.GONE);
      }

      // Sets the feed counter in sequence. It starts as the user's feed count, then isClipster()
      // replaces it with getCountClips(), isKungfood() with getCountPicture(), and isFotoku() or
      // isSelvilio() with getCountSelfie(). The last true flag in this order decides: clipster and
      // fotoku both true ends with the selfie count.
      if (userProfileSettingWrapper.isClipster()) {
        /** clipster */
        userProfileSettingsPersonalProfileLib.setVisibility(View.GONE);
        userProfileSettingsPersonalProfileSeparatorLib.setVisibility(View.GONE);
        userProfileSettingsFeedLib.setMenuCounter(userProfileSettingWrapper.getCountClips());
      }
      // Kungfood and fotoku configure the row the same way; only the counter source differs.
      if (userProfileSettingWrapper.isKungfood()) {
        /** cek kungfood */
        userProfileSettingsFeedLib.setVisibility(View.GONE);
        userProfileSettingsPersonalProfileLib.setVisibility(View.GONE);
        userProfileSettingsPersonalProfileSeparatorLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsSocmedLib.setVisibility(View.VISIBLE);
        userProfileSettingsSocialLabelLib.setVisibility(View.VISIBLE);
        userProfileSettingsInviteFriendsLibSeparator.setVisibility(View.GONE);
        userProfileSettingsFeedLib.setMenuCounter(userProfileSettingWrapper.getCountPicture());
      }
      if (userProfileSettingWrapper.isFotoku()) {
        /** cek fotoku */
        userProfileSettingsFeedLib.setVisibility(View.GONE);
        userProfileSettingsPersonalProfileLib.setVisibility(View.GONE);
        userProfileSettingsPersonalProfileSeparatorLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsSocmedLib.setVisibility(View.VISIBLE);
        userProfileSettingsSocialLabelLib.setVisibility(View.VISIBLE);
        userProfileSettingsInviteFriendsLibSeparator.setVisibility(View.GONE);
        userProfileSettingsFeedLib.setMenuCounter(userProfileSettingWrapper.getCountSelfie());
      }

      // Selvilio shows the invite entry together with its own separator and hides the
      // personal-profile entry and its separator.
      if (userProfileSettingWrapper.isSelvilio()) {
        /** cek selvilio */
        userProfileSettingsFeedLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsSocmedLib.setVisibility(View.VISIBLE);
        userProfileSettingsPersonalProfileLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsLibSeparator.setVisibility(View.GONE);
        userProfileSettingsPersonalProfileSeparatorLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsSocmedSeparatorLib.setVisibility(View.VISIBLE);
        userProfileSettingsFeedLib.setMenuCounter(userProfileSettingWrapper.getCountSelfie());
      }

      // Worked example: with isSelvilio() and isOtherProfile() both true, the selvilio block hides
      // the personal-profile entry, then this block shows it again with its separator, shows the
      // feed entry and hides the invite entry. For fotoku on another user's profile the label ends
      // hidden.
      if (userProfileSettingWrapper.isOtherProfile()) {
        userProfileSettingsFeedLib.setVisibility(View.VISIBLE);
        userProfileSettingsSocialLabelLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsLibSeparator.setVisibility(View.VISIBLE);
        userProfileSettingsInviteFriendsSocmedLib.setVisibility(View.GONE);
        userProfileSettingsPersonalProfileSeparatorLib.setVisibility(View.GONE);
        userProfileSettingsInviteFriendsSocmedFullSeparatorLib.setVisibility(View.VISIBLE);
        userProfileSettingsInviteFriendsSocmedSeparatorLib.setVisibility(View.GONE);

        // On another user's profile the personal-profile entry is shown only for selvilio.
        if (userProfileSettingWrapper.isSelvilio()) {
          userProfileSettingsPersonalProfileLib.setVisibility(View.VISIBLE);
          userProfileSettingsPersonalProfileSeparatorLib.setVisibility(View.VISIBLE);
        } else {
          userProfileSettingsPersonalProfileLib.setVisibility(View.GONE);
        }

        if (userProfileSettingWrapper.isFotoku()) {
          userProfileSettingsSocialLabelLib.setVisibility(View.GONE);
        }
      }

      // Set again on every bind. Both handlers read the listener when tapped and ignore the tap
      // while it is null.
      userProfileSettingsPersonalProfileLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userPersonalProfile();
          }
        }
      });

      userProfileSettingsFeedLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userPost();
          }
        }
      });
    }

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }

    /**
     * Exposed so the adapter can hide the feed entry and its separator before each bind.
     */
    public CHHProfileMenuButtonViewGroup getUserProfileSettingsFeedLib() {
      return userProfileSettingsFeedLib;
    }

    public LinearLayout getUserProfileSettingsInviteFriendsLibSeparator() {
      return userProfileSettingsInviteFriendsLibSeparator;
    }
  }

  /**
   * Tutorial row: a single entry whose tap calls userResetTutorial once a listener has been set.
   */
  public static class UserTutorialViewHolder extends RecyclerView.ViewHolder {
    private CHHProfileMenuButtonViewGroup userProfileSettingsTutorialLib;

    private UserProfileListener userProfileListener;

    public UserTutorialViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    private void findViews(View itemView) {
      userProfileSettingsTutorialLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_tutorial_lib);

      userProfileSettingsTutorialLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userResetTutorial();
          }
        }
      });
    }

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }
  }

  /**
   * Settings row: a single entry whose tap calls userSettings once a listener has been set.
   */
  public static class UserSettingsViewHolder extends RecyclerView.ViewHolder {
    private CHHProfileMenuButtonViewGroup userProfileSettingsLib;

    private UserProfileListener userProfileListener;

    public UserSettingsViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    private void findViews(View itemView) {
      userProfileSettingsLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_lib);
      userProfileSettingsLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userSettings();
          }
        }
      });
    }

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }
  }

  /**
   * Our-apps row: two entries whose taps call userOurApps and userRateApp respectively.
   */
  public static class UserSettingOurAppsViewHolder extends RecyclerView.ViewHolder {
    private CHHProfileMenuButtonViewGroup userProfileSettingsOurAppsLib;
    private CHHProfileMenuButtonViewGroup userProfileSettingsRateAppLib;

    private UserProfileListener userProfileListener;

    public UserSettingOurAppsViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    private void findViews(View itemView) {
      userProfileSettingsOurAppsLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_our_apps_lib);
      userProfileSettingsRateAppLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_rate_app_lib);

      userProfileSettingsOurAppsLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userOurApps();
          }
        }
      });

      userProfileSettingsRateAppLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userRateApp();
          }
        }
      });
    }

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }
  }

  /**
   * Legal row: two entries whose taps call userTermAndCondition and userPrivacy respectively.
   */
  public static class UserLegalViewHolder extends RecyclerView.ViewHolder {
    private CHHProfileMenuButtonViewGroup userProfileSettingsTocLib;
    private CHHProfileMenuButtonViewGroup userProfileSettingsPolicyLib;

    private UserProfileListener userProfileListener;

    public UserLegalViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    private void findViews(View itemView) {
      userProfileSettingsTocLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_toc_lib);
      userProfileSettingsPolicyLib = (CHHProfileMenuButtonViewGroup) itemView
          .findViewById(R.id.user_profile_settings_policy_lib);

      userProfileSettingsTocLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userTermAndCondition();
          }
        }
      });

      userProfileSettingsPolicyLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (userProfileListener != null) {
            userProfileListener.userPrivacy();
          }
        }
      });
    }

    public void setUserProfileListener(UserProfileListener userProfileListener) {
      this.userProfileListener = userProfileListener;
    }
  }

  public static class UserSettingFooterViewHolder extends RecyclerView.ViewHolder {
    private CHHTextView userProfileSettingsFooterAppVersionLib;
    private CHHTextView userProfileSettingsFooterCopyrightLib;

    public UserSettingFooterViewHolder(View itemView) {
      super(itemView);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
      itemView.setLayoutParams(layoutParams);

      findViews(itemView);
    }

    private void findViews(View itemView) {
      userProfileSettingsFooterAppVersionLib = (CHHTextView) itemView
          .findViewById(R.id.user_profile_settings_footer_app_version_lib);
      userProfileSettingsFooterCopyrightLib = (CHHTextView) itemView
          .findViewById(R.id.user_profile_settings_footer_copyright_lib);
    }

    protected void bind() {
      try {
        final Context context = itemView.getContext();
        // Looks up this app's own package with flags 0 and inserts its versionName into the
        // R.string.version format.
        final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        userProfileSettingsFooterAppVersionLib.setText(context.getString(R.string.version, pInfo.versionName));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        userProfileSettingsFooterCopyrightLib.setText(context.getString(R.string.copyright, year));
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Holder for unknown view types. It is never bound, so the row shows only the empty layout.
   */
  public static class EmptyItemViewHolder extends RecyclerView.ViewHolder {
    public EmptyItemViewHolder(View itemView) {
      super(itemView);
    }
  }

    /**
     * Row hosting a J8WebView. All of its work happens at construction.
     */
    public static class J8ProfileViewHolder extends RecyclerView.ViewHolder {
        private J8WebView jet8WebView;

        public J8ProfileViewHolder(View itemView, Activity activity) {
            super(itemView);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            findViews(itemView);

            // Runs once per created holder. Rebinding a reused holder does not restart it, while a
            // newly created holder starts again.
            jet8WebView.startJ8(activity);
        }

        private void findViews(View itemView) {
            jet8WebView = (J8WebView) itemView.findViewById(R.id.web_view);
        }

        /**
         * Left empty, so binding this row changes nothing.
         */
        protected void bind() {

        }
    }

  public UserProfileListener getUserProfileListener() {
    return userProfileListener;
  }

  /**
   * Stores the listener only. Rows already bound pick it up the next time they are bound.
   */
  public void setUserProfileListener(UserProfileListener userProfileListener) {
    this.userProfileListener = userProfileListener;
  }

  /**
   * Callbacks the holders invoke on taps. Every method is a plain notification except
   * userEditButtonHeader, which also receives the views it may update.
   */
  public interface UserProfileListener {
    void userPost();

    void userAppContent();

    void userSelfieImageOne();

    void userSelfieImageTwo();

    void userSelfieImageThree();

    void userSelfieImageFour();

    void userActivity();

    void userDiscover();

    void userInviteFriend();

    void userFollowers();

    void userFollowing();

    void userPersonalProfile();

    /**
     * Receives the header's user and its follow container, label and icon, so the implementation
     * can update selected state and text directly.
     */
    void userEditButtonHeader(UserImpl user,
                              RelativeLayout userProfileSettingsHeaderButtonFollowLib,
                              CHHTextView userProfileSettingsHeaderFollowLib,
                              ImageView userProfileSettingsHeaderIconFollowLib);

    void userSettings();

    void userResetTutorial();

    void userRateApp();

    void userOurApps();

    void userPrivacy();

    void userTermAndCondition();

    void userMisc();
  }

  /**
   * Package-private refresh hook implemented by UserSelfieViewHolder and held by the adapter's
   * OnRefreshContentUserSelfie field.
   */
  interface OnRefreshContentUserSelfie {
    void refreshContentUserSelfie();
  }

  /**
   * Does nothing until a selfie row has been bound. Afterwards it resets only the selfie holder
   * bound last.
   */
  @Override
  public void onStartRefresh() {
    if (this.OnRefreshContentUserSelfie != null)
      this.OnRefreshContentUserSelfie.refreshContentUserSelfie();
  }

  /**
   * Marker annotation for view-type values. Source retention means it exists only at compile time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ViewMode {
  }
}
