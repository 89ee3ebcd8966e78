/*
 * Runs a screen that collects required profile data. Each field edit goes to the account
 * interactor in a coroutine on the IO dispatcher and is then echoed back to the view. Saving
 * reports success or error, with a loading state around the call. loadFields fills the view from
 * auth settings, one step per requested field type.
 */
package com.priravik.priravik.feature.required_profile

import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.AccountInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.struct.PersonDataField
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.util.Intents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RequiredProfilePresenterImpl(
    private val authInteractor: AuthInteractor,
    private val profileInteractor: AccountInteractor,
    private val view: RequiredProfileView
) : Presenter<RequiredProfileView>(Intents.asReference(view), view), RequiredProfilePresenter {

    override fun onBirthdateChanged(birthdate: String?) {
        launch(Dispatchers.IO) {
            // A null input is stored as an empty string, but the view still gets the original
            // value, which may be null.
            profileInteractor.changeBirthday(birthdate.orEmpty())
            withView { showBirthdate(birthdate) }
        }
    }

    override fun onIdentityCardChanged(identityCard: String?) {
        launch(Dispatchers.IO) {
            profileInteractor.changeIdentity(identityCard.orEmpty())
            withView { showIdentityCard(identityCard) }
        }
    }

    override fun onSaveClicked() {
        launch(Dispatchers.IO) {
            // Loading is cleared in the same view block that reports the outcome, so it turns off
            // whether the response is null or not.
            withView { setLoading(true) }
            val response = profileInteractor.saveProfile()
            withView {
                setLoading(false)
                // A null response from saveProfile counts as a failure.
                if (response != null) {
                    onProfileSaved(response)
                } else {
                    onError()
                }
            }
        }
    }

    override fun onEmailChanged(email: String?) {
        launch(Dispatchers.IO) {
            profileInteractor.changeEmail(email.orEmpty())
            withView { showEmail(email) }
        }
    }

    override fun loadFields(requiredFields: ArrayList<RequiredProfileField>) {
        launch(Dispatchers.IO) {
            profileInteractor.logout()
            val config = authInteractor.getAuthSettings()
            // Fields are handled in list order. Surname, name and patronymic all lead to the same
            // showFio call, so a list holding all three shows the same values three times.
            requiredFields.forEach { field ->
                when (field.type) {
                    PersonDataField.SURNAME,
                    PersonDataField.NAME,
                    PersonDataField.PATRONYMIC -> {
                        withView {
                            showFio(
                                surname = config?.surname,
                                name = config?.name,
                                patronymic = config?.patronymic,
                                isHideSurname = config?.hideSurname == 1,
                                isHidePatronymic = config?.hidePatronymic == 1
                            )
                        }
                    }

                    PersonDataField.IDENTITY_CARD -> {
                        // The identity card always starts empty; it is not read from the settings.
                        withView { showIdentityCard(null) }
                    }
                    PersonDataField.EMAIL -> {
                        withView { showEmail(email = config?.email) }
                    }
                    PersonDataField.BIRTH -> {
                        withView { showBirthdate(birthdate = config?.birth) }
                    }
                    else -> {}
                }
            }

        }
    }

    override fun onNameChanged(surname: String?, name: String?, patronymic: String?) {
        launch(Dispatchers.IO) {
            profileInteractor.changeFio(surname.orEmpty(), name.orEmpty(), patronymic.orEmpty())
            // Settings are read here only for the hide flags; the shown names are the ones just
            // entered.
            val config = authInteractor.getAuthSettings()
            withView {
                showFio(
                    surname = surname,
                    name = name,
                    patronymic = patronymic,
                    isHideSurname = config?.hideSurname == 1,
                    isHidePatronymic = config?.hidePatronymic == 1
                )
            }
        }
    }
}
