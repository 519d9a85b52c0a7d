/*
 * An account dialog page that adds nothing to BaseDialogFragment.
 */
package com.nortator.games.sdk.account.ui.auth;

import com.nortator.games.sdk.account.base.BaseDialogFragment;

public class AuthFragment extends BaseDialogFragment {
}
