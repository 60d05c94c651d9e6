package com.telnevia.edk;

/**
 * Extension object for the engine's credential store.
 * LoaderActivity.OnCreate hands it to the engine, which calls its members by name.
 */
public class s3eELCredential
{
}
