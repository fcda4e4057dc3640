package fr.pcsoft.wdjava.ui.champs.chart.axis;

/**
 * Internal helper that provides the {@code ordinal()} constants used by the
 * {@code switch} statements in this package.
 */
class EnumOrdinalMap {

	/**
	 * Switch map for {@link TimeUnit}.
	 */
	static final int unitIndex[] = new int[TimeUnit.values().length];
	
	/**
	 * Switch map for {@link ValueKind}.
	 */
	static final int typeIndex[] = new int[ValueKind.values().length];
	
	static {
		try {typeIndex[ValueKind.DATE.ordinal()]=1;} catch (NoSuchFieldError ex) {}
		try {typeIndex[ValueKind.TIME.ordinal()]=2;} catch (NoSuchFieldError ex) {}
		try {typeIndex[ValueKind.DATETIME.ordinal()]=3;} catch (NoSuchFieldError ex) {}
		try {typeIndex[ValueKind.DURATION.ordinal()]=4;} catch (NoSuchFieldError ex) {}
	}
	static {
		 try { unitIndex[TimeUnit.MILLISECOND.ordinal()] = 1;} catch(NoSuchFieldError ex) {}
		 try { unitIndex[TimeUnit.SECOND.ordinal()] = 2; } catch(NoSuchFieldError ex) {}
		 try { unitIndex[TimeUnit.MINUTE.ordinal()] = 3; } catch(NoSuchFieldError ex) {}
		 try { unitIndex[TimeUnit.HOUR.ordinal()] = 4; } catch(NoSuchFieldError ex) {}
		 try { unitIndex[TimeUnit.DAY_OF_MONTH.ordinal()] = 5; } catch(NoSuchFieldError ex) {}
		try { unitIndex[TimeUnit.MONTH.ordinal()] = 6; } catch(NoSuchFieldError ex) {}
		 try { unitIndex[TimeUnit.YEAR.ordinal()] = 7; } catch(NoSuchFieldError ex) {}
	}
}
