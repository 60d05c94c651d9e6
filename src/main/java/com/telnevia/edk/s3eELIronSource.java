package com.telnevia.edk;

/**
 * Extension object for the engine's IronSource ads.
 * LoaderActivity.OnCreate hands it to the engine, which calls its members by name.
 */
public class s3eELIronSource
{
}
