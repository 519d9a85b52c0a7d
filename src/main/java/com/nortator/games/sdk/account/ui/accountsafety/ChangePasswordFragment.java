/*
 * A dialog page whose behavior comes entirely from BaseDialogFragment.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import com.nortator.games.sdk.account.base.BaseDialogFragment;

public class ChangePasswordFragment extends BaseDialogFragment {
}
