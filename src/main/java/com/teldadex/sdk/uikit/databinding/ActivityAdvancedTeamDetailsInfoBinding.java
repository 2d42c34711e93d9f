/*
 * Holds typed handles to the views of the team details layout and offers the static ways to get
 * one: inflating into an optional parent, inflating standalone, or binding a view already
 * inflated, all through DataBindingUtil, which picks the concrete binding for this layout. Every
 * field is final and set once in the constructor, so one binding always points at the same view
 * objects. Included rows are exposed as nested bindings rather than flat views, so their inner
 * views are reached through those fields.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_advanced_team_details_info (the views the code reads). */
public abstract class ActivityAdvancedTeamDetailsInfoBinding extends ViewDataBinding {
  /**
   * The non-null annotations hold only while the layout contains a view with each matching id,
   * because the concrete binding finds each view by id.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvMembers;
  @NonNull
  public final android.widget.TextView tvCreator;
  @NonNull
  public final android.widget.Button btnQuitTeam;
  @NonNull
  public final android.widget.Button btnTransferTeam;
  @NonNull
  public final android.widget.TextView tvAnnouncement;
  @NonNull
  public final android.widget.TextView tvTeamFiles;
  @NonNull
  public final android.widget.TextView tvSearchMessages;
  @NonNull
  public final android.widget.TextView tvClearHistory;
  @NonNull
  public final android.widget.TextView tvReport;
  @NonNull
  public final android.widget.ImageView ivTeamAvatar;
  @NonNull
  public final android.widget.TextView tvTeamName;
  @NonNull
  public final android.widget.TextView tvDomainName;
  @NonNull
  public final android.widget.TextView tvCreateTime;
  /**
   * Typed as the library's ShadowLayout, so the view with this id in the layout must be that class
   * or the cast in the concrete binding fails.
   */
  @NonNull
  public final com.lihang.ShadowLayout cardTeamTag;
  @NonNull
  public final android.widget.TextView tvTeamTag;
  @NonNull
  public final android.widget.TextView corpTip;
  /**
   * This and each following item field is a nested LayoutTeamInfoItemBinding over one included
   * row; a row's own views are read through its field, for example itemNotify, not from this
   * class.
   */
  @NonNull
  public final LayoutTeamInfoItemBinding itemNotify;
  @NonNull
  public final LayoutTeamInfoItemBinding itemSticky;
  @NonNull
  public final LayoutTeamInfoItemBinding itemMyCard;
  @NonNull
  public final LayoutTeamInfoItemBinding itemMembers;
  @NonNull
  public final LayoutTeamInfoItemBinding itemTeamName;
  @NonNull
  public final LayoutTeamInfoItemBinding itemIntroduce;
  @NonNull
  public final LayoutTeamInfoItemBinding itemExtension;
  @NonNull
  public final LayoutTeamInfoItemBinding itemNotificationConfig;
  @NonNull
  public final LayoutTeamInfoItemBinding itemVerifyType;
  @NonNull
  public final LayoutTeamInfoItemBinding itemInviteMode;
  @NonNull
  public final LayoutTeamInfoItemBinding itemUpdateMode;
  @NonNull
  public final LayoutTeamInfoItemBinding itemBeInviteMode;
  /**
   * The title bar is also a nested binding, of LayoutUikitTitleBarBinding, and sits between the
   * item rows in the constructor's parameter order.
   */
  @NonNull
  public final LayoutUikitTitleBarBinding titleBar;
  @NonNull
  public final LayoutTeamInfoItemBinding itemAnnouncement;
  @NonNull
  public final LayoutTeamInfoItemBinding itemExtra;
  @NonNull
  public final LayoutTeamInfoItemBinding itemTeamType;
  @NonNull
  public final LayoutTeamInfoItemBinding itemOrganization;

  /**
   * Only the concrete binding calls this, and it must pass the views in exactly this order; many
   * parameters share a type (TextView, LayoutTeamInfoItemBinding), so swapping two would still
   * compile but wire the wrong view to a field.
   */
  protected ActivityAdvancedTeamDetailsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvMembers, android.widget.TextView tvCreator, android.widget.Button btnQuitTeam, android.widget.Button btnTransferTeam, android.widget.TextView tvAnnouncement, android.widget.TextView tvTeamFiles, android.widget.TextView tvSearchMessages, android.widget.TextView tvClearHistory, android.widget.TextView tvReport, android.widget.ImageView ivTeamAvatar, android.widget.TextView tvTeamName, android.widget.TextView tvDomainName, android.widget.TextView tvCreateTime, com.lihang.ShadowLayout cardTeamTag, android.widget.TextView tvTeamTag, android.widget.TextView corpTip, LayoutTeamInfoItemBinding itemNotify, LayoutTeamInfoItemBinding itemSticky, LayoutTeamInfoItemBinding itemMyCard, LayoutTeamInfoItemBinding itemMembers, LayoutTeamInfoItemBinding itemTeamName, LayoutTeamInfoItemBinding itemIntroduce, LayoutTeamInfoItemBinding itemExtension, LayoutTeamInfoItemBinding itemNotificationConfig, LayoutTeamInfoItemBinding itemVerifyType, LayoutTeamInfoItemBinding itemInviteMode, LayoutTeamInfoItemBinding itemUpdateMode, LayoutTeamInfoItemBinding itemBeInviteMode, LayoutUikitTitleBarBinding titleBar, LayoutTeamInfoItemBinding itemAnnouncement, LayoutTeamInfoItemBinding itemExtra, LayoutTeamInfoItemBinding itemTeamType, LayoutTeamInfoItemBinding itemOrganization) {
    // ViewDataBinding stores the component, root and observed-field count before any field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.rvMembers = rvMembers;
    this.tvCreator = tvCreator;
    this.btnQuitTeam = btnQuitTeam;
    this.btnTransferTeam = btnTransferTeam;
    this.tvAnnouncement = tvAnnouncement;
    this.tvTeamFiles = tvTeamFiles;
    this.tvSearchMessages = tvSearchMessages;
    this.tvClearHistory = tvClearHistory;
    this.tvReport = tvReport;
    this.ivTeamAvatar = ivTeamAvatar;
    this.tvTeamName = tvTeamName;
    this.tvDomainName = tvDomainName;
    this.tvCreateTime = tvCreateTime;
    this.cardTeamTag = cardTeamTag;
    this.tvTeamTag = tvTeamTag;
    this.corpTip = corpTip;
    this.itemNotify = itemNotify;
    this.itemSticky = itemSticky;
    this.itemMyCard = itemMyCard;
    this.itemMembers = itemMembers;
    this.itemTeamName = itemTeamName;
    this.itemIntroduce = itemIntroduce;
    this.itemExtension = itemExtension;
    this.itemNotificationConfig = itemNotificationConfig;
    this.itemVerifyType = itemVerifyType;
    this.itemInviteMode = itemInviteMode;
    this.itemUpdateMode = itemUpdateMode;
    this.itemBeInviteMode = itemBeInviteMode;
    this.titleBar = titleBar;
    this.itemAnnouncement = itemAnnouncement;
    this.itemExtra = itemExtra;
    this.itemTeamType = itemTeamType;
    this.itemOrganization = itemOrganization;
  }

  /**
   * With attachToRoot true the inflated root is added to root; with false, root only supplies
   * layout parameters. The result is the layout's concrete binding, typed here as this class.
   */
  @NonNull
  public static ActivityAdvancedTeamDetailsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_advanced_team_details_info, root, attachToRoot);
  }

  /**
   * No parent is given, so no parent layout parameters are applied and nothing is attached.
   */
  @NonNull
  public static ActivityAdvancedTeamDetailsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_advanced_team_details_info, null, false);
  }

  /**
   * The view must come from this layout and still carry its layout tag, which DataBindingUtil uses
   * to choose the concrete binding.
   */
  public static ActivityAdvancedTeamDetailsInfoBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
