/*
 * Callback interface that receives a change type code and the FieldSource node that changed.
 */
package unnamed;

public interface ChangeListener
{
    public abstract void onChange(int type, FieldSource node);
}
