/*
 * Drives a driver confirmation screen for one trip Status. createJob fills the status from the
 * "Trips" cache or the interactor, and attachView then shows it only while the driver is waiting.
 * Otherwise attachView closes the view. startUpdates repeats a vibration alert until detachView
 * cancels it. Between loadOrder and cancelUpdates the presenter observes trips, and each update
 * re-fetches the status and closes the view once waiting ends.
 */
package com.priravik.priravik.feature.confirm_driver

import android.content.Context
import android.content.Intent
import com.priravik.base.R
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.util.asReference
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConfirmDriverPresenter2(
	@Suppress("unused") private val context: Context,
	private val memoryCache: TagStorage,
	val tripsInteractor: TripsInteractor, view: ConfirmDriverView
) : Presenter<ConfirmDriverView>(view.asReference(), view), ConfirmDriverPresenter, TripsStatusListener {

	@Volatile
	private var status: Status? = null

	@Volatile
	private var alertJob: Job? = null

	override fun startUpdates() {

		// Keeps a second alert loop from starting while one is still running.
		if (alertJob != null && alertJob?.isActive == true) {
			return
		}

		alertJob = launch(Dispatchers.Main) {
			withView {
				vibrateAlert()
			}
			delay(5000)
		}

		// Restart the alert cycle unless the job was cancelled
		alertJob?.invokeOnCompletion {
			// A null cause means the job finished normally, so the loop restarts: vibrate, wait
			// 5000 ms, vibrate again. That gives one alert about every five seconds. Cancellation
			// passes a non-null cause and ends the loop.
			if (it == null) {
				startUpdates()
			}
		}
	}

	override fun loadOrder() {
		tripsInteractor.addTripsObserver(this)
	}

	override fun attachView(view: ConfirmDriverView) {
		try {
			// The order is shown when isDriverWaiting is true or null. It is hidden only when the
			// flag is false.
			if (status != null && status?.isDriverWaiting != false) {
				view.showOrder(status)
				return
			}

			view.close()
		} catch (t: Throwable) {
			t.printStackTrace()
			// Clearing status makes any later attach close the view too.
			status = null
			view.close()
		}
	}

	override fun <V : ContextHolder?> createJob(host: V?, bundle: Any?): Job {
		// With no order id in the Intent, the view is marked ready at once.
		val orderId = (bundle as? Intent)?.getStringExtra("extraOrderId")?.toLong()

		(host as? ConfirmDriverView)?.run host@{
			if (orderId != null) {

				// Order is not in the cache: load it from the interactor
				fun failure() {
					onLoadingStarted()
					val job = scope.launch(Dispatchers.Main) {
						// If getTripStatus returns null, the trip is loaded through getTrip
						// instead.
						this@ConfirmDriverPresenter2.status = tripsInteractor.getTripStatus(orderId)
							?: tripsInteractor.getTrip(orderId, true)
					}
					setJob(job)
					// The view is marked ready whether the load succeeds or fails.
					job.invokeOnCompletion {
						scope.launchWithView {
							onViewReady()
						}
					}
				}

				when (val cached = (memoryCache.get("Trips") as? List<Status>)) {
					null -> failure()
					else -> {
						val item = cached.find {
							it.id == orderId
						}
						when (item) {
							null -> failure()
							else -> {
								this@ConfirmDriverPresenter2.status = item.clone()
								onViewReady()
							}
						}
					}
				}
			} else {
				onViewReady()
			}
		}
		return requireJob()
	}

	override fun refreshStatus() {
		scope.launchWithView {
			// When no status is held, this queries id -1.
			status = tripsInteractor.getTripStatus(status?.id ?: -1)
			if (status?.isDriverWaiting != true) {
				close()
			}
		}
	}

	override fun refreshOrder() {
		refreshStatus()
		scope.launchWithView {
			showOrder(status)
		}
	}

	override fun acceptOrder() {
		// If any step throws, the same progress-hiding and error message as the normal failure
		// path are shown.
		val handler = CoroutineExceptionHandler { _, _ ->
			scope.launchWithView {
				hideProgress()
				showOrder(tripsInteractor.getTripStatus(status?.id ?: -1))
				showMessage(R.string.ProgramErrorMsg.getString2())
			}
		}

		launch(Dispatchers.Main + handler) {
			withView { showProgress() }
			// The view closes only when the interactor reports the trip as cancellable. Every
			// other result falls through to the error message.
			if (status?.id?.run {
					tripsInteractor.isTripCancellable(this)
				} == true) {
				withView {
					close()
				}
				return@launch
			}

			withView {
				hideProgress()
				showOrder(tripsInteractor.getTripStatus(status?.id ?: -1))
				showMessage(R.string.ProgramErrorMsg.getString2())
			}
		}
	}

	override fun detachView() {
		scope.launchWithView {
			stopSound()
		}
		// Cancelling gives invokeOnCompletion a non-null cause, which stops the restart. Setting
		// the field to null lets startUpdates begin a new loop later.
		alertJob?.cancel()
		alertJob = null
	}

	override fun onStatusesLoaded(statuses: List<Status>?) {
		// The given statuses are ignored, and the held trip is re-fetched by its id.
		refreshStatus()
	}

	override fun cancelUpdates() {
		tripsInteractor.removeTripsObserver(this)
	}

	@JvmName("setJobOf")
	private fun setJob(job: Job) {
		this.job = job
	}

	private fun requireJob(): Job = job

	@JvmName("launchWithViewIn")
	private fun CoroutineScope.launchWithView(block: suspend ConfirmDriverView.(ConfirmDriverView) -> Unit) =
		launchWithView(this, block)

	private suspend fun Int.getString2() = getString(this)
}
