/*
 * A process-wide publish/subscribe channel built on one RxJava PublishSubject. post pushes an
 * event to the current subscribers, and eventsOfType returns only events that are instances of the
 * given class, cast to it.
 */
package com.elmetec.skinhero.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

public final class EventBus {

    public static EventBus instance = null;
    private static PublishSubject<Object> subject = null;

    static {
        new EventBus();
    }

    // Java callers name the single instance INSTANCE; post and eventsOfType are statics for Kotlin.
    public static final EventBus INSTANCE = instance;

    private EventBus() {
        instance = this;
        subject = PublishSubject.create();
    }

    public static <T> Observable<T> eventsOfType(Class<T> eventType) {
        Intrinsics.checkParameterIsNotNull(eventType, "eventType");
        Observable events = subject.ofType(eventType);
        Intrinsics.checkExpressionValueIsNotNull(events, "publisher.ofType(eventType)");
        return events;
    }

    public static void post(Object event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        subject.onNext(event);
    }
}
