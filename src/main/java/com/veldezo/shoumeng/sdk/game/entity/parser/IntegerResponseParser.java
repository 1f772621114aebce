/*
 * Trims whitespace, so " 1\n" reads as 1; a non-number throws, which becomes onFailure.
 */
package com.veldezo.shoumeng.sdk.game.entity.parser;

import com.veldezo.shoumeng.sdk.net.ResponseParser;

/**
 * Reads a reply that is a single number.
 */
public class IntegerResponseParser implements ResponseParser<Integer> {

    @Override
    public Integer parse(String content) {
        return Integer.valueOf(content.trim());
    }
}
