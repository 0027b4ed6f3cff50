package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * API for creating resolvers and group-content getters.
 */
public interface LookupService extends STCompApi {


    public static final String COMP_VERSION = "2.1.1";
    public static final String COMP_NAME = "com.pelrara.sametime.lookup.LookupComp";

    public abstract Resolver createResolver(boolean flag, boolean flag1, boolean flag2, boolean flag3);

    public abstract GroupContentGetter createGroupContentGetter();

}
