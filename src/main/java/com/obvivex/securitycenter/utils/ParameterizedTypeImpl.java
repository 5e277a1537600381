package com.obvivex.securitycenter.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List<clz>, for Gson to parse a JSON array into a list of clz.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> clz;

    public ParameterizedTypeImpl(Class<?> clz) {
        this.clz = clz;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{clz};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
