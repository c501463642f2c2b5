package d.l.a.b.l.mvp;

/**
 * A view that a presenter is attached to.
 */
public interface MvpView {
}
