package com.daltetec.lib.ui;

final class HomeFragment$46$1$2 implements Runnable {
    final HomeFragment$46$1 owner;

    HomeFragment$46$1$2(HomeFragment$46$1 lookup) {
        owner = lookup;
    }

    public void run() {
        // After the lookup, the preview is shown only if a selection is still pending; loading is
        // reported as changed either way.
        if (owner.owner.owner.placeSelectionPending) {
            owner.owner.owner.showPlacePreview(owner.owner.owner.selectedPlace);
        } else {
            owner.owner.owner.hidePreview();
        }

        owner.owner.owner.onLoadingChanged(true);
    }
}
