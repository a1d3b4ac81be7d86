/*
 * Activation injection component; it declares nothing of its own, so every inject method comes
 * from ComponentVisitor.
 */
package app.core;

@Scoped
public interface ActivationComponent extends ComponentVisitor
{
}
