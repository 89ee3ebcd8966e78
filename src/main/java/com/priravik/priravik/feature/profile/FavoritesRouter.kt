/*
 * Drives a profile screen. It fills a ProfileView2 from a cached or freshly loaded ProfileResponse
 * and sends each single-field edit to AccountInteractor, followed by a save. createJob is the
 * entry point: a cache hit fills the view at once, and a miss starts a background coroutine that
 * reloads the profile through hideLoading. Each edit method runs its change call inside
 * launchWithView and then calls saveProfile, which reports success or error back through the view.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AccountInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.struct.ProfileResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.util.Intents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FavoritesRouter(
    private val profileInteractor: AccountInteractor,
    private val cityInteractor: GeoInteractor,
    private val memoryCache: TagStorage,
    profileFragmentView: ProfileView2
) : Presenter<ProfileView2>(Intents.asReference(profileFragmentView), profileFragmentView), ProfileNavigator {

    override fun getProfileData(): ProfileResponse? {
        return profileInteractor.getAccountInfo()
    }

    /**
     * If view is not a ProfileView2, nothing is started and the current job is returned unchanged.
     */
    override fun <V : ContextHolder?> createJob(view: V?, o1: Any?): Job{
        val v1 = view as? ProfileView2
        if (v1 != null) {
            // A cached profile is shown at once; otherwise it is loaded in the background
            val r1 = memoryCache["Profile"] as? ProfileResponse
            if (r1 != null) {
                fillView(r1, v1)
                v1.hideLoading()
                v1.showLoading(visible = false, withTransitions = false)
            } else {
                v1.showLoading(visible = true, withTransitions = true)
                // This IO coroutine only calls hideLoading, which launches the actual load through
                // launchWithView, so job tracks the outer coroutine.
                job = (scope.launch(Dispatchers.IO) {
                    hideLoading()
                })
            }
        }
        return job
    }

    override fun hideLoading() {
        launchWithView(scope) { v1: ProfileView2 ->
            v1.showLoading(visible = true, withTransitions = false)
            // The result is not written to memoryCache. A null result leaves the fields as they
            // were but still hides loading.
            val r1 = profileInteractor.loadProfile()
            fillView(r1, v1)
            v1.hideLoading()
            v1.showLoading(visible = false, withTransitions = false)
        }
    }

    private fun fillView(r1: ProfileResponse?, i1: ProfileView2) {
        if (r1 != null) {
            i1.showAccount(profileInteractor.accountPhone, cityInteractor.getPhoneFeature())
            i1.setName(r1.getFullName())
            i1.setIdentityCard(r1.identityCard)
            i1.setEmail(r1.birth, r1.hasName())
            i1.showDocument(r1.sex, r1.sexName, r1.hasName())
            val s: String? = r1.email
            val integer: Int? = r1.emailSubscription

            // The flag is true only when emailSubscription is exactly 1, so null, 0 or 2 all give
            // false.
            i1.setSex(s, integer != null && integer == 1, r1.hasName())
            // A null emergencyScreen counts as false.
            i1.setSubscribed(r1.emergencyScreen == true)
            val s1: String? = r1.birth
            // When birth is null, empty or whitespace-only, the hint visibility follows hasName;
            // any other value hides it.
            if (s1 == null || s1.isBlank()) {
                i1.setEmailHintVisible(r1.hasName())
            } else {
                i1.hideEmailHint()
            }
        }
    }

    /**
     * Each edit method below launches the save only after its change call has returned.
     */
    override fun showAvatar(d: String) {
        launchWithView(scope) {
            profileInteractor.changeSex(d)
            saveProfile()
        }

    }

    override fun showEmailError(d: String) {
        launchWithView(scope) {
            profileInteractor.changeBirthday(d)
            saveProfile()
        }
    }

    override fun showPhoneError(d: String) {
        launchWithView(scope) {
            profileInteractor.changeIdentity(d)
            saveProfile()
        }
    }

    override fun setRefreshing(d: Boolean) {
        launchWithView(scope) {
            profileInteractor.changeEmailSubscription(d)
            saveProfile()
        }
    }

    /**
     * The save runs in its own coroutine, so callers return before it finishes. On success,
     * loading is left visible and the response goes to showSaveSuccess; a null response turns
     * loading off and calls showError without an exception.
     */
    fun saveProfile() {
        launchWithView(scope) {

            withView {
                it.showLoading(visible = true, withTransitions = false)
            }
            val response: SuccessMessageResponse? = profileInteractor.saveProfile()
            withView {
                if (response != null) {
                    it.showSaveSuccess(response)
                } else {
                    it.showLoading(visible = false, withTransitions = false)
                    it.showError()
                }
            }
        }
    }

    /**
     * Forwards to the view only, with no interactor call and no save.
     */
    override fun showEmptyState() {
        launchWithView(scope) {
            it.showEmergencyPhones()
        }
    }

    override fun showNameError(d: String) {
        launchWithView(scope) {
            profileInteractor.changeEmail(d)
            saveProfile()
        }
    }

    override fun fillProfileFields(d: String, e: String, f: String) {
        launchWithView(scope) {
            profileInteractor.changeFio(d, e, f)
            saveProfile()
        }
    }
}
