package com.daltetec.lib.ui;

import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Runs on the UI thread and shows the failed lookup's message as a toast. It uses the activity of
 * the fragment reached through the lookup and its long-press listener.
 */
final class HomeFragment$46$1$1 implements Runnable {
    final HomeFragment$46$1 owner;

    HomeFragment$46$1$1(HomeFragment$46$1 lookup, Exception exception) {
        owner = lookup;
        this.exception = exception;
    }

    private final Exception exception;

    public void run() {
        final String msg = this.exception.getMessage();
        DialogHelper.showToast(owner.owner.owner.getActivity(), msg);
    }
}
