package com.galvivo.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: brings up the activities that the app starts the way Android
 * would (startActivity, startActivityForResult with its result handed back, finish), follows the
 * steps a person would take (tap, long, type, back, wait, shot, open, pick) and tells after each step
 * which screen is in front and the texts it shows. The start command and the job tests drive the
 * app through it.
 */
public class AppDriver {

    /** An activity on the back stack, with the one that waits for its result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final PrintStream out;
    private final File shotDir;
    private String lastToast;
    /** Intents the app sent outside itself (a browser, the dialer, a share sheet...). */
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** The picture the gallery hands back to the next pick the app asks it for; null: the pick is cancelled. */
    private File picked;

    public AppDriver(PrintStream out, File shotDir) {
        this.out = out;
        this.shotDir = shotDir;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Android connects a bound service to the app that binds it; Robolectric needs to be told
     * which service answers: the manifest's UPnP service (cast) is created and handed over here.
     */
    private void bindServices() {
        try {
            ComponentName upnp = new ComponentName(app(), "org.fourthline.cling.android.AndroidUpnpServiceImpl");
            Class<? extends Service> type = Class.forName(upnp.getClassName()).asSubclass(Service.class);
            Service service = Robolectric.setupService(type);
            shadowOf(app()).setComponentNameAndServiceForBindService(upnp, service.onBind(new Intent()));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    public AppDriver launch() {
        bindServices();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        startActivity(intent, null, -1);
        settle();
        return this;
    }

    /** Starts the app from the launcher up to the tab screen, closing what shows over it on a first start. */
    public AppDriver launchToTabs() {
        launch();
        if (!waitForView("个人", 10000)) {
            throw new AssertionError("the tab screen did not show: " + describe());
        }
        return closeDialogs();
    }

    /** Closes the dialogs over the tabs: the interstitial ad, the daily sign, the notice (only its button closes it). */
    public AppDriver closeDialogs() {
        for (int i = 0; i < 5 && describe().contains("+"); i++) {
            if (describe().contains("TipsDialog")) {
                tap("tv_btn_submit");
            } else {
                back();
            }
        }
        return this;
    }

    /** Finishes every page the app has open, so none stays on the event bus, which outlives a test. */
    public void finishAll() {
        for (Activity activity : activities()) {
            activity.finish();
        }
        settle();
    }

    /** Opens an activity the manifest declares, as a launcher or a deep link would. */
    public AppDriver open(String className, String uri) {
        if (stack.isEmpty()) {
            bindServices();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(app(), className.startsWith(".") ? "com.galvivo" + className : className);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        startActivity(intent, null, -1);
        settle();
        return this;
    }

    /** A drama's detail page as the movie link opens it, past the mobile network notice, with its episode bound. */
    public com.galvivo.module.player.ActivityDetailPlayer openDrama(int id) {
        open("com.galvivo.ActivityTab", "galvivo://tab?movieId=" + id);
        waitForView("继续播放", 5000);
        if (findView("继续播放") != null) {
            tap("继续播放");
        }
        com.galvivo.module.player.ActivityDetailPlayer page = foreground(com.galvivo.module.player.ActivityDetailPlayer.class);
        waitUntil(() -> page.getCurrentVideo() != null, 10000);
        return page;
    }

    // ---------------------------------------------------------------- activities

    public Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T foreground(Class<T> type) {
        Activity activity = foreground();
        if (!type.isInstance(activity)) {
            throw new AssertionError("in front: " + describe() + ", wanted " + type.getSimpleName());
        }
        return (T) activity;
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry entry : stack) {
            list.add(entry.controller.get());
        }
        return list;
    }

    private void startActivity(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            allowPermissions(caller, requestCode, intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            return;
        }
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app().getPackageName().equals(info.activityInfo.packageName)) {
                outsideIntents.add(intent);
                out.println("   -> outside the app: " + intent);
                if (caller != null && requestCode >= 0) {
                    Intent answer = null;
                    if (Intent.ACTION_PICK.equals(intent.getAction()) && picked != null) {
                        answer = new Intent().setData(Uri.fromFile(picked));
                        out.println("   <- the gallery hands back " + picked);
                        picked = null;
                    }
                    shadowOf(caller).callOnActivityResult(requestCode,
                            answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
                }
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + component.getClassName(), e);
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception e) {
            throw new IllegalStateException("not in the manifest: " + component.getClassName(), e);
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = clearTop || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == type) {
                existing = i;
                break;
            }
        }
        if (existing >= 0 && (clearTop || (singleTop && existing == stack.size() - 1))) {
            while (stack.size() - 1 > existing) {
                finishTop();
            }
            ActivityController<? extends Activity> top = stack.get(existing).controller;
            top.pause();
            top.newIntent(intent);
            top.resume();
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                finishTop();
            }
        }
        intent.setComponent(component);
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, caller, requestCode));
        controller.setup();
        if (below != null && !controller.get().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** The gallery: the next pick that the app asks of it is answered with this picture. */
    public AppDriver pick(File picture) {
        picked = picture.getAbsoluteFile();
        return this;
    }

    /**
     * Answers a runtime permission request as the system's dialog does when a person allows it:
     * the permissions are granted and the activity gets the result.
     */
    private void allowPermissions(Activity caller, int requestCode, String[] permissions) {
        out.println("   permission asked and allowed: " + String.join(", ", permissions));
        shadowOf(app()).grantPermissions(permissions);
        int[] results = new int[permissions.length]; // each PackageManager.PERMISSION_GRANTED (0)
        caller.onRequestPermissionsResult(requestCode, permissions, results);
    }

    /** Services the app starts run as Android would run them: created, then given the intent. */
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    private void startService(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null && info.serviceInfo != null ? info.serviceInfo.name : null;
        if (name == null) {
            out.println("   -> service outside the app: " + intent);
            return;
        }
        for (ServiceController<? extends Service> running : services) {
            if (running.get().getClass().getName().equals(name)) {
                running.withIntent(intent).startCommand(0, services.size() + 1);
                return;
            }
        }
        try {
            ServiceController<? extends Service> controller =
                    Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
            services.add(controller);
            controller.create().startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no service class " + name, e);
        }
    }

    /** Ends the activity in front, hands its result back and brings the one below to the front. */
    private void finishTop() {
        Entry top = stack.remove(stack.size() - 1);
        Activity activity = top.controller.get();
        ShadowActivity shadow = shadowOf(activity);
        top.controller.pause().stop().destroy();
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top.caller != null && top.requestCode >= 0 && !top.caller.isDestroyed()) {
            shadowOf(top.caller).callOnActivityResult(top.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (below != null && !below.controller.get().isFinishing()) {
            if (below.stopped) {
                below.controller.restart().start();
                below.stopped = false;
            }
            below.controller.resume();
        }
    }

    /** Builds the page in front again from its saved state, as the system does on a rotation. */
    public AppDriver recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
        return this;
    }

    /** Runs the main looper and hands on what the app started or finished until nothing is left. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app()).getNextStartedActivityForResult()) != null) {
                startActivity(started.intent, foreground(), started.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    if (i == stack.size() - 1) {
                        finishTop();
                    } else {
                        Entry entry = stack.remove(i);
                        entry.controller.pause().stop().destroy();
                    }
                    changed = true;
                    break;
                }
            }
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                out.println("   toast: " + toast);
                lastToast = toast;
            }
            if (!changed) {
                return;
            }
        }
    }

    /**
     * Lets the main looper's clock and the background threads run for that long. The looper's clock
     * moves by the time that really passed, so it keeps pace with the background threads' timers
     * on a busy machine too.
     */
    public AppDriver waitFor(long ms) {
        long last = System.currentTimeMillis();
        long end = last + ms;
        while (last < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return this;
            }
            long now = Math.min(System.currentTimeMillis(), end);
            shadowOf(Looper.getMainLooper()).idleFor(Math.max(1, now - last), TimeUnit.MILLISECONDS);
            last = now;
            settle();
        }
        return this;
    }

    /** Waits (up to the given time) until a view showing this text or with this id name is shown. */
    public boolean waitForView(String target, long ms) {
        return waitUntil(() -> findView(target) != null, ms, 50);
    }

    /** Waits (up to the given time) for the start's device sign-in; whether it came. */
    public boolean waitForSignIn(long ms) {
        return waitUntil(() -> com.galvivo.user.UserProvider.getInstance().isLogin(), ms);
    }

    /** Drops the app's singleton of this class, so the app makes it afresh as a new process would. */
    public static void dropInstance(Class<?> type) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the app until the condition holds or the time is up; whether it holds. */
    public boolean waitUntil(java.util.function.BooleanSupplier condition, long ms) {
        return waitUntil(condition, ms, 100);
    }

    private boolean waitUntil(java.util.function.BooleanSupplier condition, long ms, long step) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            waitFor(step);
        }
        return true;
    }

    /**
     * Drags the list on screen in the front window up, as a finger would, until a view with this
     * text or id name shows (up to the given time); whether it shows.
     */
    public boolean scrollTo(String target, long ms) {
        return waitUntil(() -> {
            if (findView(target) != null) {
                return true;
            }
            View list = scrollable(frontRoot());
            if (list != null) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            return false;
        }, ms);
    }

    /** The outermost view on screen that can scroll further down. */
    private static View scrollable(View view) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view.canScrollVertically(1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- windows and views

    /** The window roots (activities, dialogs, popups), the front one last. */
    @SuppressWarnings("unchecked")
    public List<View> windowRoots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> list = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                if (view.isShown() && view.getWidth() > 0) {
                    list.add(view);
                }
            }
            // as the window manager stacks them: by the activity they belong to, then its window,
            // its dialogs, popups
            list.sort((a, b) -> owner(a) != owner(b) ? Integer.compare(owner(a), owner(b))
                    : Integer.compare(windowType(a), windowType(b)));
            return list;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The place on the back stack of the activity that shows this window (its own, or a dialog's or popup's). */
    private int owner(View root) {
        Dialog dialog = dialogOf(root);
        android.content.Context context = dialog != null ? dialog.getContext() : root.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        for (int i = 0; i < stack.size(); i++) {
            Activity activity = stack.get(i).controller.get();
            if (activity == context || activity.getWindow().getDecorView() == root) {
                return i;
            }
        }
        return stack.size();
    }

    /** The windows a person can touch: the front dialog or the activity in front, and what shows over it. */
    private List<View> touchableRoots() {
        List<View> roots = windowRoots();
        Activity activity = foreground();
        int from = 0;
        for (int i = 0; i < roots.size(); i++) {
            if (activity != null && roots.get(i) == activity.getWindow().getDecorView()) {
                from = i;
            }
            if (dialogOf(roots.get(i)) != null) {
                from = i;
            }
        }
        return roots.subList(from, roots.size());
    }

    /** The shown dialog whose window this is, or null. */
    private static Dialog dialogOf(View root) {
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == root) {
                dialog = d;
            }
        }
        return dialog;
    }

    private static int windowType(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
    }

    private View frontRoot() {
        List<View> roots = windowRoots();
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    /** The shown view with this id name, or showing this text, in the front window first. */
    public View findView(String target) {
        return findView(windowRoots(), target);
    }

    private static View findView(List<View> roots, String target) {
        int id = app().getResources().getIdentifier(target, "id", app().getPackageName());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = id != 0 ? findById(roots.get(i), id) : null;
            if (found == null) {
                found = findByText(roots.get(i), target, true);
            }
            if (found == null) {
                found = findByText(roots.get(i), target, false);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public View view(String target) {
        View view = findView(target);
        if (view == null) {
            throw new AssertionError("no view '" + target + "' on " + describe() + "\n" + texts());
        }
        return view;
    }

    private static View findById(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown != null && (exact ? shown.toString().trim().equals(text) : shown.toString().contains(text))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- steps

    public AppDriver tap(String target) {
        click(tappable(target), false);
        settle();
        return this;
    }

    public AppDriver longTap(String target) {
        click(tappable(target), true);
        settle();
        return this;
    }

    /** The view as a person can tap it: shown, and it and every parent with a size on screen. */
    private View tappable(String target) {
        View view = findView(touchableRoots(), target);
        if (view == null) {
            throw new AssertionError("'" + target + "' can't be tapped: " + (findView(target) == null ? "no such view" : "it is behind")
                    + " on " + describe() + "\n" + texts());
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) {
                String name = v.getClass().getSimpleName();
                try {
                    name = app().getResources().getResourceEntryName(v.getId());
                } catch (android.content.res.Resources.NotFoundException e) {
                    // a view without an id of the app's: its class names it
                }
                throw new AssertionError("'" + target + "' can't be tapped: " + (v == view ? "it" : "its parent " + name)
                        + " has no size on screen (" + v.getWidth() + "x" + v.getHeight() + ") on " + describe());
            }
        }
        return view;
    }

    /** A click on the view, or on the nearest parent that takes clicks (a list row included). */
    private static void click(View view, boolean longClick) {
        View v = view;
        while (v != null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (longClick) {
                    android.widget.AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
                    if (listener != null) {
                        listener.onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                        return;
                    }
                } else if (list.performItemClick(v, position, list.getItemIdAtPosition(position))) {
                    return;
                }
            }
            if (longClick ? v.isLongClickable() : (v.hasOnClickListeners() || v.isClickable())) {
                if (longClick) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (longClick) {
            view.performLongClick();
        } else {
            view.performClick();
        }
    }

    public AppDriver type(String idName, String text) {
        View view = view(idName);
        if (!(view instanceof EditText)) {
            throw new AssertionError(idName + " is no EditText");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
        return this;
    }

    public AppDriver back() {
        View root = frontRoot();
        Activity activity = foreground();
        Dialog dialog = dialogOf(root);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else if (activity != null && (root == null || root == activity.getWindow().getDecorView())) {
            activity.dispatchKeyEvent(down);
            activity.dispatchKeyEvent(up);
        } else if (root != null) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
        return this;
    }

    // ---------------------------------------------------------------- what shows

    /** The screen in front: the activity, and the dialog or popup over it. */
    public String describe() {
        Activity activity = foreground();
        StringBuilder sb = new StringBuilder(activity == null ? "(no activity)" : activity.getClass().getSimpleName());
        View root = frontRoot();
        if (root != null && (activity == null || root != activity.getWindow().getDecorView())) {
            Dialog dialog = dialogOf(root);
            sb.append(" + ").append(dialog == null ? "popup" : "dialog " + dialog.getClass().getSimpleName());
        }
        return sb.toString();
    }

    /** The texts shown in the front window. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        View root = frontRoot();
        if (root != null) {
            collectTexts(root, texts);
        }
        return texts;
    }

    /** The texts shown in every window. */
    public List<String> allTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windowRoots()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public void print(String step) {
        out.println("== " + step);
        out.println("   screen: " + describe());
        out.println("   texts: " + texts());
    }

    /** Draws every window, the front one last, into a PNG. */
    public File shot(String name) throws IOException {
        List<View> roots = windowRoots();
        android.util.DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            int x = 0;
            int y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                int gravity = lp.gravity;
                x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                        ? (metrics.widthPixels - root.getWidth()) / 2 : lp.x;
                y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                        ? (metrics.heightPixels - root.getHeight()) / 2
                        : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                        ? metrics.heightPixels - root.getHeight() - lp.y : lp.y;
                if (lp.dimAmount > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        shotDir.mkdirs();
        File file = new File(shotDir, name + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("   shot: " + file.getPath());
        return file;
    }

    /** Follows one step line: tap, long, type, back, wait, scroll, shot, open, pick. */
    public void step(String line) throws IOException {
        String[] parts = line.trim().split("\\s+", 3);
        String verb = parts[0];
        String rest = line.trim().length() > verb.length() ? line.trim().substring(verb.length()).trim() : "";
        switch (verb) {
            case "tap":
                tap(rest);
                break;
            case "long":
                longTap(rest);
                break;
            case "type":
                type(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(Long.parseLong(rest));
                break;
            case "scroll":
                scrollTo(rest, 10000);
                break;
            case "shot":
                shot(rest);
                break;
            case "open":
                open(parts[1], parts.length > 2 ? parts[2] : null);
                break;
            case "pick":
                pick(new File(rest));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        print(line);
    }
}
