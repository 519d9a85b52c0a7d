/*
 * A tip dialog page whose behavior comes entirely from BaseDialogFragment.
 */
package com.nortator.games.sdk.account.ui.tip;

import com.nortator.games.sdk.account.base.BaseDialogFragment;

public class UpdateGuestTipFragment extends BaseDialogFragment {
}
