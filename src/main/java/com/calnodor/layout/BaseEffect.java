/*
 * Supplies the matching logic and default property values that the effect subclasses in this
 * package build on. Each subclass reports a type code through getType and can override usesSelf
 * and isPassive to steer matches and checkTarget. All subclasses share one NullEffect, filled once
 * by the static block and returned by getDefaults.
 */
package com.calnodor.layout;

abstract class BaseEffect extends Effect {
	/**
	 * Static initialisers run in text order, so this instance exists before the static block below
	 * fills it.
	 */
	static private Effect defaults = new NullEffect();

	boolean matches(ContainerNode t) {
		// With usesSelf true, which is the default, only a type-33 run whose own effect has type 8
		// matches. Subclasses that return false use the shared target list instead.
		if (usesSelf()) {
			return (t.getNodeType() == 33 && ((TextRun)t).getEffect().getType() == 8);
		}  else {
			return checkTarget(t);
		}
	}

	static boolean checkTarget(ContainerNode t) {
		// Accepts a fixed set of node types. A type-33 run is accepted only when its effect is
		// passive, so a run carrying a FlagEffect, LimitedEffect or NullEffect is rejected.
		switch (t.getNodeType()) {
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 26:
			case 27:
			case 31:
			case 32:
				return true;
			case 33:
				return ((TextRun)t).getEffect().isPassive();
			default:
				return false;
		}
	}

	@Override
	protected Effect getDefaults() {
		return defaults;
	}
	
	abstract int getType();
	
	boolean usesSelf() {
		return true;
	}
	
	boolean isPassive() {
		return true;
	}
	
	static {
		// Subclass setters compare against these values when they work out the flag they pass to
		// setProperty.
		defaults.putProperty(15010,1);
		defaults.putProperty(15030,1);
		defaults.putProperty(15040,(char)770);
		defaults.putProperty(15050,false);
		defaults.putProperty(15060,false);
		defaults.putProperty(15070,false);
		defaults.putProperty(15080,false);
		defaults.putProperty(15090,false);
		defaults.putProperty(15100,false);
		defaults.putProperty(15110,false);
		defaults.putProperty(15120,false);
		defaults.putProperty(15130,false);
		defaults.putProperty(15140,false);
		defaults.putProperty(15170,false);
		defaults.putProperty(15160,true);
		defaults.putProperty(15180,'(');
		defaults.putProperty(15190,')');
		defaults.putProperty(15200,(char)9474);
		defaults.putProperty(15210,false); 
		defaults.putProperty(15220,0);
		defaults.putProperty(15270,0);
		defaults.putProperty(15260,0); 
		defaults.putProperty(15230,2); 
		defaults.putProperty(15240,false); 
		defaults.putProperty(15250,false); 
		defaults.putProperty(15290,1); 
		defaults.putProperty(15300,0); 
		defaults.putProperty(15280,(char)9183); 
		defaults.putProperty(15310,true); 
		defaults.putProperty(15320,false); 
		defaults.putProperty(15330,false);

		defaults.putProperty(15450,false);
		defaults.putProperty(15340,false);
		defaults.putProperty(15460,0);
		defaults.putProperty(15470,false);//Charge
		defaults.putProperty(15480,0); 
		defaults.putProperty(15490,0); //damage
		defaults.putProperty(15500,0); //range
		defaults.putProperty(15510,-1);
		defaults.putProperty(15520,false);
		defaults.putProperty(15530,false);
		defaults.putProperty(15045,(char)8747);
		defaults.putProperty(15540,false);
		defaults.putProperty(15550,false);
	}
}
