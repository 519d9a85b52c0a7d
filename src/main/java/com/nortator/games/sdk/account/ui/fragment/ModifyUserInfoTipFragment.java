/*
 * Keeps BaseDialogFragment's dialog behaviour as it is and adds no members.
 */
package com.nortator.games.sdk.account.ui.fragment;

import com.nortator.games.sdk.account.base.BaseDialogFragment;

public class ModifyUserInfoTipFragment extends BaseDialogFragment {
}
