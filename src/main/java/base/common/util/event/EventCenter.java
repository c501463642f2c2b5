package base.common.util.event;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post(key, value) reaches every observer subscribed to that key, on the main
 * thread. A null value is carried as a marker and handed on as null.
 */
public final class EventCenter {
    public static final EventCenter instance = new EventCenter();

    public interface Observer {
        void accept(Object value);
    }

    /**
     * RxJava streams cannot carry null, so a null value travels as this marker.
     */
    private static final Object NULL = new Object();

    private static final class Event {
        final String key;
        final Object value;

        Event(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Serialized, so post may be called from any thread.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();

    public Disposable subscribe(String key, Observer observer) {
        // Only events posted after subscribing arrive; an observer that throws loses its
        // subscription and the error is only logged.
        return bus.filter(e -> e.key.equals(key))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> observer.accept(e.value == NULL ? null : e.value), Throwable::printStackTrace);
    }

    public void unsubscribe(Disposable disposable) {
        // Null or already disposed: nothing to do.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void post(String key, Object value) {
        bus.onNext(new Event(key, value == null ? NULL : value));
    }
}
