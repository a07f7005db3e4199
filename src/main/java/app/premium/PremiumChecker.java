/*
 * Declares one boolean query, isPremium, that implementers answer themselves.
 */
package app.premium;

public interface PremiumChecker {

    boolean isPremium();
}
