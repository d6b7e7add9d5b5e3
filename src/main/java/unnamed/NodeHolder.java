/*
 * Marker interface adding no members to FieldSource; EntryArrayHolder extends it.
 */
package unnamed;

public interface NodeHolder extends FieldSource
{

}
