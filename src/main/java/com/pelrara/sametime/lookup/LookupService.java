package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * Public face of LookupComp: factories for resolvers and group-content getters, plus the name and
 * version constants.
 */
public interface LookupService extends STCompApi {


    public static final String COMP_VERSION = "2.1.1";
    /**
     * Same string LookupComp passes to its base constructor.
     */
    public static final String COMP_NAME = "com.pelrara.sametime.lookup.LookupComp";

    public abstract Resolver createResolver(boolean onlyUnique, boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups);

    public abstract GroupContentGetter createGroupContentGetter();

}
