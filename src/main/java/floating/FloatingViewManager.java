/*
 * Keeps one floating view of type T in whichever activity is resumed, once init has registered the
 * manager for activity lifecycle callbacks. On each resume it records the activity and moves any
 * existing view into that activity's container. It then either creates and shows the view or hides
 * and discards it, as isShowInActivity decides. On pause it detaches the view unless isPersistent
 * is true. The container is held only through a weak reference, and subclasses supply the view,
 * its layout params, the per-activity filter and optional show and hide animators.
 */
package floating;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import app.ixlazo.ViewInserter;

import cn.albevex.cityquan.floatview.FloatingMagnetView;

import java.lang.ref.WeakReference;

public abstract class FloatingViewManager<T extends FloatingMagnetView> implements Application.ActivityLifecycleCallbacks {

	public abstract Boolean isShowInActivity(Activity activity);

	protected abstract Boolean isPersistent();

	public abstract T createFloatView();

	public abstract void initFloatView(T floatView);

	public abstract FrameLayout.LayoutParams createLayoutParams();

	/**
	 * The single live view; null until addFloatView builds it and again after removeFloatView, so
	 * the next show builds a fresh one.
	 */
	protected T floatView;
	protected Application application;
	protected ViewGroup.LayoutParams layoutParams;
	protected Activity activity;
	/**
	 * Weak so the manager does not keep a finished activity's window alive; getContainer turns a
	 * null reference or a cleared referent into null.
	 */
	protected WeakReference<FrameLayout> containerRef;

	/**
	 * With isAttachToContent true this is the content frame under the decor view, otherwise the
	 * decor view itself; any exception, such as a failed cast, yields null.
	 */
	private FrameLayout findContainer(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            if (isAttachToContent()) {
                return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            } else {
                return (FrameLayout) activity.getWindow().getDecorView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	private FrameLayout getContainer() {
		if (containerRef == null) {
			return null;
		}
		return containerRef.get();
	}

    private void showAnimated() {
        if (floatView == null) return;
        floatView.setVisibility(View.VISIBLE);
        ObjectAnimator showAnimator = createShowAnimator(floatView);
        if (showAnimator != null) {
            showAnimator.start();
        }
    }

	public void show() {
		// Uses the activity stored by the last resume, so show must not run before
		// onActivityResumed.
		if (isShowInActivity(activity)) addFloatView();
	}

    protected void addViewToContainer(View view) {
        FrameLayout container = getContainer();
        if (container != null) {
            if (isAttachToContent()) {
                ViewInserter.INSTANCE.addChildOrdered(container, view);
            } else {
                ViewInserter.INSTANCE.addChildOrderedFallback(container, view);
            }
        }
    }

	public void attachToActivity(Activity activity) {
        attachToLayout(findContainer(activity));
    }

    public void attachToLayout(FrameLayout container) {
        // Even with no view or no container the reference is stored, so a later addFloatView adds
        // the view to this container, or skips adding when it is null.
        if (container == null || floatView == null) {
            containerRef = new WeakReference<>(container);
        } else {
            // Already in this container, so nothing to move.
            if (floatView.getParent() == container) {
                return;
            }
            // A view can have only one parent, so it is removed from the previous activity's
            // container before being added here.
            if (floatView.getParent() != null) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
            containerRef = new WeakReference<>(container);
            if (isAttachToContent()) {
                ViewInserter.INSTANCE.addChildOrdered(container, floatView);
            } else {
                ViewInserter.INSTANCE.addChildOrderedFallback(container, floatView);
            }
        }
    }

	public void detachFromActivity(Activity activity) {
		detachFromLayout(findContainer(activity));
	}

	/**
	 * The view is removed only while attached to a window.
	 */
	public void detachFromLayout(FrameLayout container) {
		if (floatView != null && container != null && ViewCompat.isAttachedToWindow(floatView)) {
            container.removeView(floatView);
		}
		// The reference is dropped only if it points at this same container, so a reference to
		// another activity's container is kept.
		if (getContainer() == container) {
			containerRef = null;
		}
	}

	protected void addFloatView() {
		// The null check and creation run under one lock, so repeated show calls build the view at
		// most once.
		synchronized (this) {
			if (floatView != null) {
				return;
			}

			// 创建悬浮指示器
			floatView = createFloatView();
			floatView.setLayoutParams(layoutParams);
			initFloatView(floatView);

			// If no container is recorded, the view is created but stays out of any layout.
			addViewToContainer(floatView);

            // It is added invisible, and the show animation is posted so it runs after the view
            // has been laid out.
            floatView.setVisibility(View.INVISIBLE);
            floatView.post(this::showAnimated);
		}
	}

	/**
	 * Returning null, the default, makes showAnimated only set the view visible.
	 */
	protected ObjectAnimator createShowAnimator(T view) {
		return null;
	}

	/**
	 * Returning null, the default, makes hideAnimated remove the view at once.
	 */
	protected ObjectAnimator createHideAnimator(T view) {
		return null;
	}

	/**
	 * ==================================================
	 * implements from ActivityLifecycleCallbacks
	 * ==================================================
	 */

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// The container is attached before show, so that addFloatView finds it.
		this.activity = activity;
		attachToActivity(activity);
		if (isShowInActivity(activity)) show();
        else hideAnimated();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Persistent managers keep the view in place while paused; the next resume moves it
		// anyway.
		if (!isPersistent()) detachFromActivity(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	public void init(Application application) {
		this.application = application;
        // layoutParams is set here before any resume can lead to addFloatView, which applies it to
        // each new view.
        layoutParams = createLayoutParams();
		application.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Default false, so the view goes straight into the decor view.
	 */
	protected Boolean isAttachToContent() {
		return false;
	};

	/**
	 * ===========================================
	 * show and hide
	 * ===========================================
	 */

	protected void hideAnimated() {
		if (floatView == null) return;
        ObjectAnimator hideAnimator = createHideAnimator(floatView);
        if (hideAnimator != null) {
            // The view is removed only when the animation ends, so it stays visible while the
            // animation runs.
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeFloatView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            hideAnimator.start();
        } else {
            removeFloatView();
        }
	}

	protected void removeFloatView() {
		if (floatView == null) return;
		ViewGroup container = getContainer();
		if (ViewCompat.isAttachedToWindow(floatView) && container != null) {
			container.removeView(floatView);
		}
		// Cleared even when the view could not be removed from a container, so the next show
		// always creates a new view.
		floatView = null;
	}
}
