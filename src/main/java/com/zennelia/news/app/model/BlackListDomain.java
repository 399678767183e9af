/*
 * Holds a blacklist of domains as the hash codes of their strings rather than the strings
 * themselves, so two domains with equal hashCode count as the same entry. format and fromString
 * turn the set into comma-separated integers and back.
 */
package com.zennelia.news.app.model;

import java.util.HashSet;

import lombok.Data;

@Data
public class BlackListDomain {
    private HashSet<Integer> blackListDomain = new HashSet<>();

    /**
     * Keeps the given set itself, so later changes through either reference are seen by both.
     */
    public BlackListDomain(HashSet<Integer> blackListDomain) {
        this.blackListDomain = blackListDomain;
    }

    public BlackListDomain() {
        blackListDomain = new HashSet<>();
    }

    public HashSet<Integer> getBlackListDomain() {
        return this.blackListDomain;
    }

    public void add(int domain) {
        blackListDomain.add(domain);
    }

    public void add(String domain) {
        blackListDomain.add(domain.hashCode());
    }

    public boolean isBlackList(String domain) {
        return blackListDomain.contains(domain.hashCode());
    }

    public void remove(String domain) {
        blackListDomain.remove(domain.hashCode());
    }

    /**
     * A null input yields an empty list; a piece that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public static BlackListDomain fromString(String s) {
        BlackListDomain domain = new BlackListDomain();
        if (s == null)
            return domain;
        String[] strings = s.split(",");
        for (String string : strings) {
            // Pieces of one character or fewer are skipped, which drops the empty piece after
            // format's trailing comma, e.g. "12,34," gives 12 and 34.
            if (string.length() > 1)
                domain.add(Integer.parseInt(string));
        }
        return domain;
    }

    /**
     * Every hash is followed by a comma, in the set's iteration order; an empty set gives an empty
     * string.
     */
    public String format() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer s : blackListDomain) {
            stringBuilder.append(s.intValue());
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }
}
