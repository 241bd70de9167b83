package com.daltetec.lib.ui;

/**
 * Calls the owner's isValid and discards both its result and any exception it throws.
 */
final class HomeFragment$41 implements Runnable {
    
    final HomeFragment owner;

    HomeFragment$41(HomeFragment home) {
        owner = home;
    }

    @Override
    public void run() {
        try {
            owner.isValid();
        } catch (Exception e) {
        }
    }
}
