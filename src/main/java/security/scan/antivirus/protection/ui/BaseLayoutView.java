/*
 * Wraps a layout inflated from a resource id in a view holder with its own lifecycle. Unless
 * forceUseRootView is set, it follows the root view attaching to and detaching from a window and
 * schedules initView once. start, resume and destroy reach their hooks only after that
 * initialization. Attaching registers the object with the default EventBus, and destroy
 * unregisters it.
 */
package security.scan.antivirus.protection.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model2.EventMessage;

public abstract class BaseLayoutView {

  private boolean initialized;
  protected boolean listenerAdded;
  protected boolean loaded = false;

  private ViewGroup rootView;
  private int layoutResId;
  /**
   * Weak so the holder does not keep the activity alive; get() may return null.
   */
  protected WeakReference<Activity> activityRef;

  /**
   * 构造一个新的视图。
   *
   * @param activity 以弱引用方式持有的活动。
   * @param layoutResId 视图的布局资源id。
   * @param forceUseRootView 为 true 时不添加挂载监听，也不会自动初始化视图。
   */
  public BaseLayoutView(Activity activity, int layoutResId, boolean forceUseRootView) {
    activityRef = new WeakReference<>(activity);
    this.layoutResId = layoutResId;
    // Inflates with no parent, so the root element's layout parameters are not applied until the
    // view is added to a container.
    LayoutInflater inflater = (LayoutInflater) APC.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootView = (ViewGroup) inflater.inflate(this.layoutResId, null);

    // When skipped, initView is never scheduled and isInitialized stays false, so start, resume
    // and destroy never reach their hooks.
    if (!forceUseRootView) {
      addAttachListener();
    }
  }

  protected abstract void initView();

  public View getRootView() {
    return rootView;
  }

  public View findViewById(int viewId) {
    return rootView.findViewById(viewId);
  }

  public void setClickListener(int viewId, View.OnClickListener clickListener) {
    View clickView = findViewById(viewId);
    clickView.setOnClickListener(clickListener);
  }

  public void setClickListeners(int[] viewIds, View.OnClickListener clickListener) {
    for (int viewId : viewIds) {
      setClickListener(viewId, clickListener);
    }
  }

  /**
   * Returns null when the id is absent; the cast is unchecked, so a wrong type fails only where
   * the caller uses the result.
   */
  protected <T extends View> T findViewOfType(Class<T> type, int resId) {
    View view = findViewById(resId);
    if (view != null) {
      return (T) view;
    }
    return null;
  }

  public boolean isInitialized() {
    return initialized;
  }

  private void addAttachListener() {
    if (!listenerAdded) {
      rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

        @Override
        public void onViewAttachedToWindow(View v) {
          onAttach();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          onDetach();
        }
      });
      listenerAdded = true;
      // initialized becomes true only inside this task, after initView has run.
      Threads.postDelayed(0, new Runnable() {
        @Override
        public void run() {
          initView();
          initialized = true;

          listenerAdded = false;
        }
      });
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  public final void start() {
    if (isInitialized()) {
      onStart();
    }
  }

  public final void resume() {
    if (isInitialized()) {
      onResume();
    }
  }

  public final void destroy() {
    // Unregisters even if initialization never finished, because registration depends on
    // attaching, not on initView.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    if (isInitialized()) {
      onDestroy();
    }
  }

  protected void onStart() {

  }

  protected void onResume() {

  }

  protected void onDestroy() {

  }

  /**
   * Subclasses that override this must call super to keep receiving EventBus events.
   */
  protected void onAttach() {

    // for EventBus
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  protected void onDetach() {

  }

  /**
   * Gives every instance a subscriber method so EventBus registration succeeds; events are
   * delivered on a background thread.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventAsync(EventMessage message) {

  }
}
