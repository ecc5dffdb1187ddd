/*
 * Converts between display units and simulation units using one shared static ratio, 100 display
 * units per simulation unit by default, with its inverse kept alongside.
 */
package GameEngine;

import org.jbox2d.common.Vec2;

public class ConvertUnits
{
	private static float _displayUnitsToSimUnitsRatio = 100f;
	private static float _simUnitsToDisplayUnitsRatio = 1f / _displayUnitsToSimUnitsRatio;
	
	/**
	 * Both ratios change together so the two directions stay inverse; at the default ratio, 250
	 * display units become 2.5 simulation units and back.
	 */
	public static void setDisplayUnitToSimUnitRatio(float displayUnitsPerSimUnit)
	{
		_displayUnitsToSimUnitsRatio = displayUnitsPerSimUnit;
		_simUnitsToDisplayUnitsRatio = 1f / displayUnitsPerSimUnit;
	}
	
	public static Vec2 toDisplayUnits(Vec2 simUnits)
	{
		return simUnits.mul(_displayUnitsToSimUnitsRatio);
	}
	
	public static float toDisplayUnits(float simUnits)
	{
		return simUnits * _displayUnitsToSimUnitsRatio;
	}
	
	public static float toDisplayUnits(int simUnits)
	{
		return simUnits * _displayUnitsToSimUnitsRatio;
	}
	
	public static Vec2 toSimUnits(Vec2 displayUnits)
	{
		return displayUnits.mul(_simUnitsToDisplayUnitsRatio);
	}
	
	public static float toSimUnits(float displayUnits)
	{
		return displayUnits * _simUnitsToDisplayUnitsRatio;
	}
	
	public static float toSimUnits(int displayUnits)
	{
		return displayUnits * _simUnitsToDisplayUnitsRatio;
	}
}
