/*
 * A synchronous event hub. Event ids are numbered at class load, observers are kept in lists keyed
 * by id, and notifyObservers calls each observer for that id directly on the caller's thread
 * before returning. Nothing here is synchronized, so registration and notification are expected to
 * happen on one thread. EventBusProvider exposes the same instance and ids through getters.
 */
package com.elmetec.skinhero.data;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Delivers app-wide events to the observers registered for an event id, synchronously on the
 * calling thread.
 */
public final class NotifyDataManager {

    public interface Observer {
        void onNotify(int id, Object... args);
    }

    /**
     * This counter must be declared before the ids, because static fields initialize in order. The
     * ids come out as 1, 2 and 3 in declaration order, so reordering them renumbers the events.
     */
    private static int totalEvents = 1;
    /**
     * The login or profile changed; the side menu header reloads.
     */
    public static final int profileChangedId = totalEvents++;
    /**
     * Offerwall availability changed; carries the Float alpha for the coin counters.
     */
    public static final int offerwallAlphaId = totalEvents++;
    /**
     * The balance changed; carries the Long balance for the coin counters.
     */
    public static final int balanceChangedId = totalEvents++;

    public static final NotifyDataManager instance = new NotifyDataManager();

    /**
     * A list is made the first time an id gets an observer and is kept even after it becomes
     * empty.
     */
    private final SparseArray<ArrayList<Observer>> observers = new SparseArray<>();

    public static NotifyDataManager getInstance() {
        return instance;
    }

    /**
     * An observer already registered for the id is not added twice.
     */
    public void addObserver(int id, Observer observer) {
        ArrayList<Observer> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // contains uses equals, so an observer equal to one already registered is skipped.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(int id, Observer observer) {
        ArrayList<Observer> list = observers.get(id);
        if (list != null) {
            // Removes the first equal observer; an unknown id or observer is ignored.
            list.remove(observer);
        }
    }

    /**
     * Observers may add or remove observers while being notified: a copy of the list is walked.
     */
    public void notifyObservers(int id, Object... args) {
        ArrayList<Observer> list = observers.get(id);
        if (list == null) {
            return;
        }
        // An observer added during this loop is first called on the next notification, and one
        // removed during it is still called this time.
        for (Observer observer : new ArrayList<>(list)) {
            // Every observer receives the same args array.
            observer.onNotify(id, args);
        }
    }

    /**
     * The same manager and ids, through getters.
     */
    public static final class EventBusProvider {
        private EventBusProvider() {
        }

        public static NotifyDataManager getInstance() {
            return instance;
        }

        public static int getProfileChangedId() {
            return profileChangedId;
        }

        public static int getOfferwallAlphaId() {
            return offerwallAlphaId;
        }

        public static int getBalanceChangedId() {
            return balanceChangedId;
        }
    }
}
