package com.evvania;

import static org.junit.Assert.assertTrue;

import com.evvania.kmsshared.Utils;

import org.junit.rules.ExternalResource;

import common.AppConfig;
import common.DataStore;

/** Stores the secret code "4711" for a test and takes it away again: the data store is static. */
public class StoredSecretCode extends ExternalResource {
    private String passwordHash;

    @Override
    protected void before() {
        passwordHash = AppConfig.getDataStore().getPasswordHash();
        assertTrue(Utils.setPassword("4711"));
    }

    @Override
    protected void after() {
        DataStore store = AppConfig.getDataStore();
        store.setPasswordHash(passwordHash);
        store.setPassword("");
        store.save();
    }
}
