package unnamed;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The node coding tables of the scene stream (ISO/IEC 14496-1, BIFS). A node type is the node's
 * index in the alphabetical version 1 node list (Anchor = 0, WorldInfo = 99), version 2 nodes
 * from 100 on in the order of their list. A node data type (NDT, the context a node is coded in)
 * is its index in the alphabetical list of the NDT names (SF2DNode = 0, SF3DNode = 1,
 * SFTopNode = 27, SFWorldNode = 30). Inside an NDT a node is coded by its rank among the NDT's
 * members plus one, in as many bits as the member count plus one needs; 0 escapes to the
 * version 2 members, which are coded the same way from 2 on (1 being a PROTO). The fields of
 * a node stand in the order of its definition (ALL); the fields and exposedFields have DEF ids,
 * eventIns and exposedFields IN ids, eventOuts and exposedFields OUT ids, each coded in as many
 * bits as their count needs.
 */
public class Layout
{
	/** The field id spaces, as the mode argument of the field methods. */
	public static final int DEF = 0, IN = 1, OUT = 2;

	private static final String[] NODES = {
		"Anchor", "AnimationStream", "Appearance", "AudioBuffer", "AudioClip", "AudioDelay",
		"AudioFX", "AudioMix", "AudioSource", "AudioSwitch", "Background", "Background2D",
		"Billboard", "Bitmap", "Box", "Circle", "Collision", "Color", "ColorInterpolator",
		"CompositeTexture2D", "CompositeTexture3D", "Conditional", "Cone", "Coordinate",
		"Coordinate2D", "CoordinateInterpolator", "CoordinateInterpolator2D", "Curve2D",
		"Cylinder", "CylinderSensor", "DirectionalLight", "DiscSensor", "ElevationGrid",
		"Expression", "Extrusion", "Face", "FaceDefMesh", "FaceDefTables", "FaceDefTransform",
		"FAP", "FDP", "FIT", "Fog", "FontStyle", "Form", "Group", "ImageTexture",
		"IndexedFaceSet", "IndexedFaceSet2D", "IndexedLineSet", "IndexedLineSet2D", "Inline",
		"LOD", "Layer2D", "Layer3D", "Layout", "LineProperties", "ListeningPoint", "Material",
		"Material2D", "MovieTexture", "NavigationInfo", "Normal", "NormalInterpolator",
		"OrderedGroup", "OrientationInterpolator", "PixelTexture", "PlaneSensor",
		"PlaneSensor2D", "PointLight", "PointSet", "PointSet2D", "PositionInterpolator",
		"PositionInterpolator2D", "ProximitySensor2D", "ProximitySensor",
		"QuantizationParameter", "Rectangle", "ScalarInterpolator", "Script", "Shape", "Sound",
		"Sound2D", "Sphere", "SphereSensor", "SpotLight", "Switch", "TermCap", "Text",
		"TextureCoordinate", "TextureTransform", "TimeSensor", "TouchSensor", "Transform",
		"Transform2D", "Valuator", "Viewpoint", "VisibilitySensor", "Viseme", "WorldInfo",
		// version 2, from 100 on
		"AcousticMaterial", "AcousticScene", "ApplicationWindow", "BAP", "BDP", "Body",
		"BodyDefTable", "BodySegmentConnectionHint", "DirectiveSound", "Hierarchical3DMesh",
		"MaterialKey", "PerceptualParameters", "TemporalTransform", "TemporalGroup",
		"ServerCommand", "InputSensor", "MatteTexture", "MediaBuffer", "MediaControl",
		"MediaSensor" };

	/** NDT names without "SF" and "Node", in the order of their numbers. */
	private static final String[] NDTS = {
		"2D", "3D", "Appearance", "Audio", "Background2D", "Background3D", "Color",
		"Coordinate2D", "Coordinate", "Expression", "FAP", "FDP", "FIT", "FaceDefMesh",
		"FaceDefTables", "FaceDefTransform", "Fog", "FontStyle", "Geometry", "LineProperties",
		"Material", "NavigationInfo", "Normal", "Streaming", "TextureCoordinate", "Texture",
		"TextureTransform", "Top", "Viewpoint", "Viseme", "World", "Temporal" };

	/** Field type codes: the alphabetical list of the SF types (SFCommandBuffer fields are coded as SFString). */
	private static final String[] TYPES = { "", "Bool", "", "Color", "CommandBuffer", "Float",
		"Image", "Int32", "Node", "Rotation", "Script", "String", "Time", "URL", "Vec2f", "Vec3f" };

	/** The members of each NDT other than SFWorldNode (which takes every node): version 1 | version 2. */
	private static final String[] MEMBERS = {
		/* 2D */ "Anchor AnimationStream Background2D ColorInterpolator Conditional "
			+ "CoordinateInterpolator2D DiscSensor Form Group Inline Layer2D Layer3D Layout "
			+ "ListeningPoint OrderedGroup PlaneSensor2D PositionInterpolator2D ProximitySensor2D "
			+ "QuantizationParameter ScalarInterpolator Script Shape Sound2D Switch TermCap "
			+ "TimeSensor TouchSensor Transform2D Valuator WorldInfo | ApplicationWindow "
			+ "TemporalTransform TemporalGroup ServerCommand InputSensor MediaControl MediaSensor",
		/* 3D */ "Anchor AnimationStream Background Background2D Billboard Collision "
			+ "ColorInterpolator Conditional CoordinateInterpolator CoordinateInterpolator2D "
			+ "CylinderSensor DirectionalLight DiscSensor Face Fog Form Group Inline LOD Layer2D "
			+ "Layer3D Layout ListeningPoint NavigationInfo NormalInterpolator OrderedGroup "
			+ "OrientationInterpolator PlaneSensor PlaneSensor2D PointLight PositionInterpolator "
			+ "PositionInterpolator2D ProximitySensor2D ProximitySensor QuantizationParameter "
			+ "ScalarInterpolator Script Shape Sound Sound2D SphereSensor SpotLight Switch TermCap "
			+ "TimeSensor TouchSensor Transform Transform2D Valuator Viewpoint VisibilitySensor "
			+ "WorldInfo | AcousticScene Body DirectiveSound TemporalTransform TemporalGroup "
			+ "ServerCommand InputSensor MediaControl MediaSensor",
		/* Appearance */ "Appearance",
		/* Audio */ "AudioBuffer AudioClip AudioDelay AudioFX AudioMix AudioSource AudioSwitch | MediaBuffer",
		"Background2D", "Background", "Color", "Coordinate2D", "Coordinate", "Expression", "FAP",
		"FDP", "FIT", "FaceDefMesh", "FaceDefTables", "FaceDefTransform", "Fog", "FontStyle",
		/* Geometry */ "Bitmap Box Circle Cone Curve2D Cylinder ElevationGrid Extrusion IndexedFaceSet "
			+ "IndexedFaceSet2D IndexedLineSet IndexedLineSet2D PointSet PointSet2D Rectangle Sphere "
			+ "Text | Hierarchical3DMesh",
		"LineProperties",
		/* Material */ "Material Material2D | AcousticMaterial MaterialKey",
		"NavigationInfo", "Normal",
		/* Streaming */ "AnimationStream AudioClip AudioSource Inline MovieTexture",
		"TextureCoordinate",
		/* Texture */ "CompositeTexture2D CompositeTexture3D ImageTexture MovieTexture PixelTexture | MatteTexture",
		"TextureTransform",
		/* Top */ "Group Layer2D Layer3D OrderedGroup",
		"Viewpoint", "Viseme", null,
		/* Temporal */ "| TemporalTransform TemporalGroup" };

	/**
	 * The fields of each node type the scene codes: kind (Field, Exposed, In, Out), type, the NDT
	 * of node fields, name.
	 */
	private static final String[] FIELDS = {
		"0", "I MFNode 3D addChildren, I MFNode 3D removeChildren, E MFNode 3D children, "
			+ "E SFString description, E MFString parameter, E MFURL url, I SFBool activate",
		"1", "E SFBool loop, E SFFloat speed, E SFTime startTime, E SFTime stopTime, E MFURL url, "
			+ "O SFTime duration_changed, O SFBool isActive",
		"2", "E SFNode Material material, E SFNode Texture texture, "
			+ "E SFNode TextureTransform textureTransform",
		"3", "E SFBool loop, E SFFloat pitch, E SFTime startTime, E SFTime stopTime, "
			+ "E MFNode Audio children, E SFInt32 numChan, E MFInt32 phaseGroup, E SFFloat length, "
			+ "O SFTime duration_changed, O SFBool isActive",
		"4", "E SFString description, E SFBool loop, E SFFloat pitch, E SFTime startTime, "
			+ "E SFTime stopTime, E MFURL url, O SFTime duration_changed, O SFBool isActive",
		"5", "I MFNode Audio addChildren, I MFNode Audio removeChildren, E MFNode Audio children, "
			+ "E SFTime delay, F SFInt32 numChan, F MFInt32 phaseGroup",
		"6", "I MFNode Audio addChildren, I MFNode Audio removeChildren, E MFNode Audio children, "
			+ "E SFString orch, E SFString score, E MFFloat params, F SFInt32 numChan, "
			+ "F MFInt32 phaseGroup",
		"7", "I MFNode Audio addChildren, I MFNode Audio removeChildren, E MFNode Audio children, "
			+ "E SFInt32 numInputs, E MFFloat matrix, F SFInt32 numChan, F MFInt32 phaseGroup",
		"8", "I MFNode Audio addChildren, I MFNode Audio removeChildren, E MFNode Audio children, "
			+ "E MFURL url, E SFFloat pitch, E SFFloat speed, E SFTime startTime, E SFTime stopTime, "
			+ "F SFInt32 numChan, F MFInt32 phaseGroup",
		"9", "I MFNode Audio addChildren, I MFNode Audio removeChildren, E MFNode Audio children, "
			+ "E MFInt32 whichChoice, F SFInt32 numChan, F MFInt32 phaseGroup",
		"11", "I SFBool set_bind, E SFColor backColor, E MFURL url, O SFBool isBound",
		"13", "E SFVec2f scale",
		"15", "E SFFloat radius",
		"17", "E MFColor color",
		"18", "I SFFloat set_fraction, E MFFloat key, E MFColor keyValue, O SFColor value_changed",
		"21", "I SFBool activate, I SFBool reverseActivate, E SFCommandBuffer buffer, "
			+ "O SFBool isActive",
		"24", "E MFVec2f point",
		"26", "I SFFloat set_fraction, E MFFloat key, E MFVec2f keyValue, O MFVec2f value_changed",
		"27", "E SFNode Coordinate2D points, E SFFloat fineness, E MFInt32 type",
		"31", "E SFBool autoOffset, E SFBool enabled, E SFFloat maxAngle, E SFFloat minAngle, "
			+ "E SFFloat offset, O SFBool isActive, O SFFloat rotation_changed, "
			+ "O SFVec2f trackPoint_changed",
		"43", "E MFString family, E SFBool horizontal, E MFString justify, E SFString language, "
			+ "E SFBool leftToRight, E SFFloat size, E SFFloat spacing, E SFString style, "
			+ "E SFBool topToBottom",
		"44", "I MFNode 2D addChildren, I MFNode 2D removeChildren, E MFNode 2D children, "
			+ "E SFVec2f size, E MFInt32 groups, E MFString constraints, E MFInt32 groupsIndex",
		"45", "I MFNode 3D addChildren, I MFNode 3D removeChildren, E MFNode 3D children",
		"46", "E MFURL url, F SFBool repeatS, F SFBool repeatT",
		"48", "I MFInt32 set_colorIndex, I MFInt32 set_coordIndex, I MFInt32 set_texCoordIndex, "
			+ "E SFNode Color color, E SFNode Coordinate2D coord, "
			+ "E SFNode TextureCoordinate texCoord, F MFInt32 colorIndex, F SFBool colorPerVertex, "
			+ "F SFBool convex, F MFInt32 coordIndex, F MFInt32 texCoordIndex",
		"50", "I MFInt32 set_colorIndex, I MFInt32 set_coordIndex, E SFNode Color color, "
			+ "E SFNode Coordinate2D coord, F MFInt32 colorIndex, F SFBool colorPerVertex, "
			+ "F MFInt32 coordIndex",
		"51", "E MFURL url",
		"53", "I MFNode 2D addChildren, I MFNode 2D removeChildren, E MFNode 2D children, "
			+ "E SFVec2f size, E SFNode Background2D background, E SFNode Viewpoint viewport",
		"55", "I MFNode 2D addChildren, I MFNode 2D removeChildren, E MFNode 2D children, "
			+ "E SFBool wrap, E SFVec2f size, E SFBool horizontal, E MFString justify, "
			+ "E SFBool leftToRight, E SFBool topToBottom, E SFFloat spacing, "
			+ "E SFBool smoothScroll, E SFBool loop, E SFBool scrollVertical, E SFFloat scrollRate",
		"56", "E SFColor lineColor, E SFInt32 lineStyle, E SFFloat width",
		"57", "I SFBool set_bind, E SFBool jump, E SFRotation orientation, E SFVec3f position, "
			+ "E SFString description, O SFTime bindTime, O SFBool isBound",
		"59", "E SFColor emissiveColor, E SFBool filled, E SFNode LineProperties lineProps, "
			+ "E SFFloat transparency",
		"60", "E SFBool loop, E SFFloat speed, E SFTime startTime, E SFTime stopTime, E MFURL url, "
			+ "F SFBool repeatS, F SFBool repeatT, O SFTime duration_changed, O SFBool isActive",
		"64", "I MFNode 3D addChildren, I MFNode 3D removeChildren, E MFNode 3D children, "
			+ "E MFFloat order",
		"66", "E SFImage image, F SFBool repeatS, F SFBool repeatT",
		"68", "E SFBool autoOffset, E SFBool enabled, E SFVec2f maxPosition, "
			+ "E SFVec2f minPosition, E SFVec2f offset, O SFBool isActive, "
			+ "O SFVec2f trackPoint_changed, O SFVec2f translation_changed",
		"71", "E SFNode Color color, E SFNode Coordinate2D coord",
		"73", "I SFFloat set_fraction, E MFFloat key, E MFVec2f keyValue, O SFVec2f value_changed",
		"74", "E SFVec2f center, E SFVec2f size, E SFBool enabled, O SFBool isActive, "
			+ "O SFVec2f position_changed, O SFFloat orientation_changed, O SFTime enterTime, "
			+ "O SFTime exitTime",
		"77", "E SFVec2f size",
		"78", "I SFFloat set_fraction, E MFFloat key, E MFFloat keyValue, O SFFloat value_changed",
		"80", "E SFNode Appearance appearance, E SFNode Geometry geometry",
		"82", "E SFFloat intensity, E SFVec2f location, E SFNode Audio source, F SFBool spatialize",
		"86", "E MFNode 3D choice, E SFInt32 whichChoice",
		"87", "I SFTime evaluate, E SFInt32 capability, O SFInt32 value",
		"88", "E MFString string, E MFFloat length, E SFNode FontStyle fontStyle, "
			+ "E SFFloat maxExtent",
		"89", "E MFVec2f point",
		"90", "E SFVec2f center, E SFFloat rotation, E SFVec2f scale, E SFVec2f translation",
		"91", "E SFTime cycleInterval, E SFBool enabled, E SFBool loop, E SFTime startTime, "
			+ "E SFTime stopTime, O SFTime cycleTime, O SFFloat fraction_changed, "
			+ "O SFBool isActive, O SFTime time",
		"92", "E SFBool enabled, O SFVec3f hitNormal_changed, O SFVec3f hitPoint_changed, "
			+ "O SFVec2f hitTexCoord_changed, O SFBool isActive, O SFBool isOver, "
			+ "O SFTime touchTime",
		"94", "I MFNode 2D addChildren, I MFNode 2D removeChildren, E MFNode 2D children, "
			+ "E SFVec2f center, E SFFloat rotationAngle, E SFVec2f scale, "
			+ "E SFFloat scaleOrientation, E SFVec2f translation",
		"95", "I SFBool inSFBool, I SFColor inSFColor, I MFColor inMFColor, I SFFloat inSFFloat, "
			+ "I MFFloat inMFFloat, I SFInt32 inSFInt32, I MFInt32 inMFInt32, "
			+ "I SFRotation inSFRotation, I MFRotation inMFRotation, I SFString inSFString, "
			+ "I MFString inMFString, I SFTime inSFTime, I SFVec2f inSFVec2f, "
			+ "I MFVec2f inMFVec2f, I SFVec3f inSFVec3f, I MFVec3f inMFVec3f, "
			+ "O SFBool outSFBool, O SFColor outSFColor, O MFColor outMFColor, "
			+ "O SFFloat outSFFloat, O MFFloat outMFFloat, O SFInt32 outSFInt32, "
			+ "O MFInt32 outMFInt32, O SFRotation outSFRotation, O MFRotation outMFRotation, "
			+ "O SFString outSFString, O MFString outMFString, O SFTime outSFTime, "
			+ "O SFVec2f outSFVec2f, O MFVec2f outMFVec2f, O SFVec3f outSFVec3f, "
			+ "O MFVec3f outMFVec3f, E SFFloat Factor1, E SFFloat Factor2, E SFFloat Factor3, "
			+ "E SFFloat Factor4, E SFFloat Offset1, E SFFloat Offset2, E SFFloat Offset3, "
			+ "E SFFloat Offset4, E SFBool Sum",
		"99", "F MFString info, F SFString title",
		"110", "E SFBool isKeyed, E SFBool isRGB, E SFColor keyColor, E SFFloat lowThreshold, "
			+ "E SFFloat highThreshold, E SFFloat transparency",
		"112", "I MFNode 3D addChildren, I MFNode 3D removeChildren, E MFNode 3D children, "
			+ "E MFURL url, E SFTime startTime, E SFTime optimalDuration, E SFBool active, "
			+ "E SFFloat speed, E SFVec2f scalability, E MFInt32 stretchMode, "
			+ "E MFInt32 shrinkMode, E SFTime maxDelay, O SFTime actualDuration",
		"113", "I MFNode Temporal addChildren, I MFNode Temporal removeChildren, "
			+ "E MFNode Temporal children, F SFBool costart, F SFBool coend, F SFBool meet, "
			+ "E MFFloat priority, O SFBool isActive, O SFInt32 activeChild",
		"114", "I SFBool trigger, E SFBool enable, E MFURL url, E SFString command",
		"115", "E SFBool enabled, E SFCommandBuffer buffer, E MFURL url, O SFTime eventTime",
		"116", "F SFNode Texture surfaceA, F SFNode Texture surfaceB, "
			+ "F SFNode Texture alphaSurface, E SFString operation, F SFBool overwrite, "
			+ "E SFFloat fraction, E MFFloat parameter",
		"118", "E MFURL url, E SFTime mediaStartTime, E SFTime mediaStopTime, "
			+ "E SFFloat mediaSpeed, E SFBool loop, E SFBool preRoll, E SFBool mute, "
			+ "E SFBool enabled, O SFBool isPreRolled",
		"119", "E MFURL url, O SFTime mediaCurrentTime, O SFTime streamObjectStartTime, "
			+ "O SFTime streamObjectEndTime, O SFBool isActive, O MFString info" };

	/** Per NDT: the member node types of version 1 and of version 2. */
	private static final int[][] v1 = new int[NDTS.length][], v2 = new int[NDTS.length][];

	/** Per node type (null where the scene does not code it), per field in ALL order. */
	private static final int[][] sfType = new int[120][], ndt = new int[120][];
	/** Per id space (DEF, IN, OUT), node type and field: the field's id, -1 if it has none. */
	private static final int[][][] ids = new int[3][120][];
	private static final boolean[][] single = new boolean[120][];
	/** Per node type, the number of fields in each id space. */
	private static final int[][] counts = new int[3][120];

	static
	{
		Hashtable byName = new Hashtable();
		for (int i = 0; i < NODES.length; i++)
			byName.put(NODES[i], new Integer(i));
		for (int i = 0; i < NDTS.length; i++)
		{
			String list = MEMBERS[i];
			if (list == null)
			{ // SFWorldNode
				v1[i] = range(0, 100);
				v2[i] = range(100, NODES.length);
				continue;
			}
			int bar = list.indexOf('|');
			v1[i] = types(byName, bar < 0 ? list : list.substring(0, bar));
			v2[i] = types(byName, bar < 0 ? "" : list.substring(bar + 1));
		}
		Hashtable ndtByName = new Hashtable();
		for (int i = 0; i < NDTS.length; i++)
			ndtByName.put(NDTS[i], new Integer(i));
		for (int n = 0; n < FIELDS.length; n += 2)
		{
			int type = Integer.parseInt(FIELDS[n]);
			StringTokenizer fields = new StringTokenizer(FIELDS[n + 1], ",");
			int count = fields.countTokens();
			sfType[type] = new int[count];
			ndt[type] = new int[count];
			single[type] = new boolean[count];
			for (int s = 0; s < 3; s++)
				ids[s][type] = new int[count];
			for (int i = 0; i < count; i++)
			{
				StringTokenizer words = new StringTokenizer(fields.nextToken());
				char kind = words.nextToken().charAt(0);
				String t = words.nextToken();
				single[type][i] = t.startsWith("SF");
				t = t.substring(2);
				sfType[type][i] = "CommandBuffer".equals(t) ? 11 : indexOf(TYPES, t);
				ndt[type][i] = "Node".equals(t) ? ((Integer) ndtByName.get(words.nextToken())).intValue() : -1;
				boolean[] in = { kind == 'F' || kind == 'E', kind == 'I' || kind == 'E', kind == 'O' || kind == 'E' };
				for (int s = 0; s < 3; s++)
					ids[s][type][i] = in[s] ? counts[s][type]++ : -1;
			}
		}
	}

	private static int[] range(int from, int to)
	{
		int[] r = new int[to - from];
		for (int i = 0; i < r.length; i++)
			r[i] = from + i;
		return r;
	}

	private static int[] types(Hashtable byName, String names)
	{
		StringTokenizer t = new StringTokenizer(names);
		int[] r = new int[t.countTokens()];
		for (int i = 0; i < r.length; i++)
			r[i] = ((Integer) byName.get(t.nextToken())).intValue();
		// ranks follow the node numbers, which are in the standard's order
		java.util.Arrays.sort(r);
		return r;
	}

	private static int indexOf(Object[] a, Object o)
	{
		for (int i = 0; i < a.length; i++)
			if (a[i].equals(o))
				return i;
		return -1;
	}

	/** Bits for a code of 0..count (node type codes keep 0 for the escape). */
	private static int typeBits(int count)
	{
		return 32 - Integer.numberOfLeadingZeros(count);
	}

	/** Bits for an id of 0..count-1. */
	private static int idBits(int count)
	{
		return count <= 1 ? 0 : 32 - Integer.numberOfLeadingZeros(count - 1);
	}

	private static boolean known(int type)
	{
		return type >= 0 && type < sfType.length && sfType[type] != null;
	}

	private static boolean inRange(int type, int i)
	{
		return known(type) && i >= 0 && i < sfType[type].length;
	}

	/** The name of a node type, or null. */
	public static String nodeName(int type)
	{
		return type >= 0 && type < NODES.length ? NODES[type] : null;
	}

	/** The number of fields of a node type (ALL), 0 for a type the scene does not code. */
	public static int slotCount(int type)
	{
		return known(type) ? sfType[type].length : 0;
	}

	/**
	 * Reads a node type coded in an NDT. A code that names no node, or a node this scene does
	 * not code, is bad data.
	 */
	public static int readNodeType(BitStream is, int ndtIndex) throws BadDataException
	{
		if (ndtIndex < 0 || ndtIndex >= NDTS.length)
			throw new BadDataException();
		int[] list = v1[ndtIndex];
		int code = is.readBits(typeBits(list.length));
		if (code == 0)
		{
			// version 2 codes: 0 escapes further, 1 is a PROTO (not supported), nodes from 2 on
			list = v2[ndtIndex];
			code = is.readBits(typeBits(list.length + 1)) - 1;
		}
		if (code <= 0 || code > list.length || !known(list[code - 1]))
			throw new BadDataException();
		return list[code - 1];
	}

	/** Writes a node type in an NDT; the type must be a member of it. */
	public static void writeNodeType(BitStream os, int ndtIndex, int type)
	{
		int rank = java.util.Arrays.binarySearch(v1[ndtIndex], type);
		if (rank >= 0)
		{
			os.writeBitField(rank + 1, typeBits(v1[ndtIndex].length));
			return;
		}
		rank = java.util.Arrays.binarySearch(v2[ndtIndex], type);
		if (rank < 0)
			throw new IllegalArgumentException(nodeName(type) + " is no member of SF" + NDTS[ndtIndex] + "Node");
		os.writeBitField(0, typeBits(v1[ndtIndex].length));
		os.writeBitField(rank + 2, typeBits(v2[ndtIndex].length + 1));
	}

	/** Whether field i (ALL) has a DEF id, that is, whether a node description can set it. */
	public static boolean hasSlot(int type, int i)
	{
		return inRange(type, i) && ids[DEF][type][i] >= 0;
	}

	/** The NDT of field i (ALL) of a node type, -1 for a field that holds no node. */
	public static int childIndex(int type, int i)
	{
		return inRange(type, i) ? ndt[type][i] : -1;
	}

	/** The type code of field i (ALL), for a multiple field that of its elements; 0 if none. */
	public static int typeOf(int type, int i)
	{
		return inRange(type, i) ? sfType[type][i] : 0;
	}

	/** Whether field i (ALL) holds a single value (SF) rather than a list (MF). */
	public static boolean isTyped(int type, int i)
	{
		return inRange(type, i) && single[type][i];
	}

	/** Reads a field id of the given space and returns the field's ALL index, -1 if none. */
	public static int readSlot(BitStream is, int type, int mode)
	{
		return fieldOfId(type, readField(is, type, mode), mode);
	}

	/** Writes the id in the given space of field i (ALL). */
	public static void writeSlot(BitStream os, int type, int mode, int i)
	{
		os.writeBitField(ids[mode][type][i], idBits(counts[mode][type]));
	}

	/** Reads a field id of the given space and returns it as it is. */
	public static int readField(BitStream is, int type, int mode)
	{
		return is.readBits(known(type) ? idBits(counts[mode][type]) : 0);
	}

	/** The ALL index of the field with a given id in the given space, -1 if none. */
	public static int fieldOfId(int type, int id, int mode)
	{
		if (known(type) && id >= 0)
			for (int i = 0; i < sfType[type].length; i++)
				if (ids[mode][type][i] == id)
					return i;
		return -1;
	}

	/** The NDT of the field with a given IN id, -1 if none. */
	public static int childIndexOfIn(int type, int inId)
	{
		return childIndex(type, fieldOfId(type, inId, IN));
	}
}
