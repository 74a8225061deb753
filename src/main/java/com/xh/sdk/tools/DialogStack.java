/*
 * Keeps a stack of dialogs per activity in a static map. Showing pushes the new dialog and hides
 * the old top. showPrevious dismisses the top and shows the next one down. removeAllDialog
 * dismisses them all and drops the activity's entry.
 */
package com.xh.sdk.tools;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK dialogs open on each game activity; only the top one shows.
 */
public class DialogStack {
    /**
     * Each activity stays a key until removeAllDialog removes it.
     */
    private static final Map<Activity, Deque<Dialog>> stacks = new HashMap<>();

    /**
     * Creates an empty stack on first use, so callers never get null.
     */
    private static Deque<Dialog> of(Activity activity) {
        Deque<Dialog> stack = stacks.get(activity);
        if (stack == null) {
            stack = new ArrayDeque<>();
            stacks.put(activity, stack);
        }
        return stack;
    }

    public static void showDialog(Activity activity, Dialog dialog) {
        Deque<Dialog> stack = of(activity);
        if (!stack.isEmpty()) {
            // hide keeps the old dialog alive so showPrevious can show it again.
            stack.peek().hide();
        }
        stack.push(dialog);
        dialog.show();
    }

    public static void showPrevious(Activity activity) {
        Deque<Dialog> stack = of(activity);
        if (!stack.isEmpty()) {
            stack.pop().dismiss();
        }
        if (!stack.isEmpty()) {
            stack.peek().show();
        }
    }

    public static void removeAllDialog(Activity activity) {
        // remove both returns the stack and drops the map entry. It gives null when the activity
        // never had one, which the loop condition allows for.
        Deque<Dialog> stack = stacks.remove(activity);
        while (stack != null && !stack.isEmpty()) {
            stack.pop().dismiss();
        }
    }
}
