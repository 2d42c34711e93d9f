/*
 * Builds the team details binding: the constructor resolves every view by id under the root, binds
 * each included row as its own nested binding, then clears the root's tag, records this binding on
 * the root and asks for a first binding pass. Pending state is one flag bit, set by invalidateAll
 * and cleared by executeBindings. The layout has no variables or observed fields, so a pass writes
 * no views and only the view handles matter.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityAdvancedTeamDetailsInfoBinding over the views of activity_advanced_team_details_info, found by id; the root carries the tag "layout/activity_advanced_team_details_info_0". */
public class ActivityAdvancedTeamDetailsInfoBindingImpl extends ActivityAdvancedTeamDetailsInfoBinding {

  /**
   * Starts at 1, so the binding counts as pending from construction; each read and write after
   * that holds this object's lock.
   */
  private long mDirtyFlags = 1L;

  public ActivityAdvancedTeamDetailsInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 0 is the observed-field count; the arguments follow the base constructor's order, and
    // each included row's root is found by its id and handed to LayoutTeamInfoItemBinding.bind or
    // LayoutUikitTitleBarBinding.bind.
    super(bindingComponent, root, 0,
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(com.ixtero.laiya.R.id.rvMembers)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvCreator)),
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.btnQuitTeam)),
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.btnTransferTeam)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvAnnouncement)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvTeamFiles)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvSearchMessages)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvClearHistory)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvReport)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.ivTeamAvatar)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvTeamName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvDomainName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvCreateTime)),
        ((com.lihang.ShadowLayout) root.findViewById(com.ixtero.laiya.R.id.cardTeamTag)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvTeamTag)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.corpTip)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemNotify)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemSticky)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemMyCard)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemMembers)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemTeamName)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemIntroduce)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemExtension)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemNotificationConfig)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemVerifyType)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemInviteMode)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemUpdateMode)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemBeInviteMode)),
        LayoutUikitTitleBarBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemAnnouncement)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemExtra)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemTeamType)),
        LayoutTeamInfoItemBinding.bind(root.findViewById(com.ixtero.laiya.R.id.itemOrganization)));
    // The layout tag that let DataBindingUtil select this class is cleared, then setRootTag stores
    // this binding on the root so later lookups of the view get this instance.
    root.setTag(null);
    setRootTag(root);
    // Marks everything dirty and schedules a pass through requestRebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // requestRebind is called after the lock is released.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from each invalidateAll until the next executeBindings has run.
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist in this layout, so every id is reported as unknown.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so no change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no expressions to evaluate, so a pass only clears the flag.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
