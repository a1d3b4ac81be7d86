/*
 * Matcher that accepts every character: matches and matchesAllOf return true for every character
 * and sequence, the latter after a null check on its argument.
 */
package app.core;

/**
 * 匹配任何字符。
 */
final class AnyCharMatcher extends CharMatcher
{
 @Override
 public boolean matches(char c)
 {
 return true;
 }

 @Override
 public boolean matchesAllOf(CharSequence sequence)
 {
 Preconditions.checkNotNull(sequence);
 return true;
 }

 @Override
 public CharMatcher and(CharMatcher other)
 {
 Preconditions.checkNotNull(other);
 return this;
 }

 }
