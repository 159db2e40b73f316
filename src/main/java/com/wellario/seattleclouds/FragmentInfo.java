package com.wellario.seattleclouds;

import android.os.Bundle;

/** A page: the fragment class to show and its arguments. */
public class FragmentInfo {

    private final String className;
    private final Bundle arguments;

    public FragmentInfo(String className, Bundle arguments) {
        this.className = className;
        this.arguments = arguments != null ? arguments : new Bundle();
    }

    public String getClassName() {
        return className;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
