/*
 * Declares resetting, setting a double value, and applying or removing Commands.
 */
package unnamed;

public interface Editable
{

public void reset();

public void setValue(double v);

public void apply(Command command);

public void remove(Command command);

}
