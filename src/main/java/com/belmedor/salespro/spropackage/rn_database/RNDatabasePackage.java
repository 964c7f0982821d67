/*
 * Gives React Native one RNDatabaseModule bound to the context it is passed. Each call builds a
 * fresh list and a fresh module, so two calls never return the same instance.
 */
package com.belmedor.salespro.spropackage.rn_database;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** Registers the RNDatabase module with React Native. */
public class RNDatabasePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNDatabaseModule(reactContext));
        return modules;
    }
}
