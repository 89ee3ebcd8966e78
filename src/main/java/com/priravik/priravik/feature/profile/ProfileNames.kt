package com.priravik.priravik.feature.profile

import androidx.fragment.app.FragmentManager
import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.dialogs.AlertDialogFragment2
import com.priravik.priravik.struct.ProfileResponse

// The profile screens read these under the names below; each forwards to the declared member.

/** The profile belongs to a signed-in account. */
fun AuthController.hasProfile(): Boolean = isAuthorized()
val ProfileNavigator.profileData: ProfileResponse? get() = getProfileData()
fun AlertDialogFragment2.showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)

fun BaseActivity.showDialogByResource(context: AlertDialogFragment.Listener?, titleResID: Int, descrResID: Int, cancelable: Boolean,
                                      positiveResID: Int, negativeResID: Int, neutralResID: Int, dlgID: Int) =
    showDialogByResource(context, titleResID, descrResID, cancelable, positiveResID, negativeResID, neutralResID, dlgID)
