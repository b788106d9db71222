/*
 * Queues analytics events in a local database and uploads them to the backend in batches. Calling
 * sendEvent only writes the event to the store. A listener started at construction watches both
 * connectivity and the stored event list. When the device is online and the list is non-empty, it
 * sends that list, retrying on failure. After a successful send it deletes those events by id. All
 * this work runs on one dedicated thread.
 */
package com.app.adTranquilityPro.analytics.gateway

import com.app.adTranquilityPro.analytics.api.AnalyticsApi
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.analytics.db.AnalyticsEventEntity
import com.app.adTranquilityPro.analytics.domain.AnalyticsEvent
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventConverter
import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.app.adTranquilityPro.app.extensions.toV3Flowable
import com.app.adTranquilityPro.app.gateway.NetworkGateway
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.zipWith
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class BackendAnalyticsEventTrackerGateway(
    private val networkGateway: NetworkGateway,
    private val dao: AnalyticsEventDao,
    private val converter: AnalyticsEventConverter,
    private val api: AnalyticsApi
) : AnalyticsEventTrackerGateway {

    /**
     * A single-thread executor keeps database writes, list emissions and uploads in order, one at
     * a time.
     */
    private val analyticsScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    init {
        // The listener starts as soon as the object is built, so pending events can be sent before
        // any new sendEvent call.
        listenToEventsChanges()
    }

    override fun sendEvent(event: AnalyticsEvent) {
        saveEvent(event)
    }

    private fun saveEvent(event: AnalyticsEvent) {
        dao.addEvent(converter.toEntity(event))
            .toV3Completable()
            .subscribeOn(analyticsScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                // A failed write is only logged, so that event is lost rather than retried.
                Timber.e(it)
            })
    }

    private fun listenToEventsChanges() {
        // This re-emits the latest stored list whenever either connectivity or the list changes.
        // The list is passed on only while connected and non-empty. Two lists count as the same
        // when their first ids match, even if their later entries differ. concatMapCompletable
        // uploads one list fully before starting the next.
        Flowable.combineLatest(
            networkGateway.isConnectedFlowable()
                .subscribeOn(analyticsScheduler)
                .observeOn(analyticsScheduler),
            dao.listenToEventsChanges()
                .toV3Flowable()
                .subscribeOn(analyticsScheduler)
                .observeOn(analyticsScheduler),
            BiFunction {
                    isConnected: Boolean,
                    events: List<AnalyticsEventEntity> -> events to isConnected
            })
            .observeOn(analyticsScheduler)
            .filter { it.second }
            .map { it.first }
            .filter { it.isNotEmpty() }
            .distinctUntilChanged { t1, t2 ->
                t1.firstOrNull()?.id == t2.firstOrNull()?.id
            }
            .subscribeOn(analyticsScheduler)
            .concatMapCompletable { sendEventsToServer(it) }
            .subscribe({
                //nothing to do
            }, {
                Timber.e(it)
            })
    }

    /**
     * onErrorComplete turns a failed upload into success, so the listener keeps running and the
     * events stay stored.
     */
    private fun sendEventsToServer(events: List<AnalyticsEventEntity>): Completable {
        return sendEvents(events)
            .observeOn(analyticsScheduler)
            .andThen(Completable.defer { deleteEvents(events) })
            .onErrorComplete()
    }

    private fun sendEvents(events: List<AnalyticsEventEntity>): Completable {
        return Completable.defer { api.sendAnalyticsEvents(converter.toServerRequest(events)) }
            .retryWhen { errors ->
                val counter = Flowable.range(1, 100)
                // Each failure is paired with a count from 1 to 100. Failures 1 to 99 wait 5 s and
                // then resubscribe. The 100th failure is passed on, which allows 100 attempts in
                // all.
                errors.zipWith(counter)
                    .flatMap {
                        if (it.second < 100) {
                            Flowable.timer(5, TimeUnit.SECONDS)
                        } else {
                            Flowable.error(it.first)
                        }
                    }
            }
    }

    private fun deleteEvents(events: List<AnalyticsEventEntity>): Completable {
        return Single.fromCallable {
            // Only the ids of the list that was actually sent are deleted, so events added during
            // the upload remain.
            events.map { it.id }
        }
            .flatMapCompletable {
                dao.deleteEvents(it).toV3Completable()
            }
    }
}
