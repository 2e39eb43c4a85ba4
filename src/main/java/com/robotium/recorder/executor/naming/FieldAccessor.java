/*
 * Reads and writes one named field of a target object by reflection, for a Reflect that creates it
 * with the target and field name. ofClass may choose the class whose declared fields are searched;
 * otherwise the target's runtime class is used, and when TimeTracker.bypass is set the runtime
 * class replaces any class given to ofClass. The field is looked up again on each getAs or
 * setValue call.
 */
package com.robotium.recorder.executor.naming;

import java.lang.reflect.Field;

public class FieldAccessor
{
    private Object target;
    private String fieldName;
    private Class<?> declaringClass;
    final Reflect reflect;

    public FieldAccessor(Reflect reflect, Object target, String fieldName)
    {
      this.reflect = reflect;
      this.target = target;
      this.fieldName = fieldName;
    }
    
    public <T> T getAs(Class<T> type)
    {
        return type.cast(readValue(resolveField()));
    }

    public void setValue(Object value)
    {
    	Field field = resolveField();
    	try {
    		field.set(this.target, value);
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	}
    		
    
    }
	
    public FieldAccessor ofClass(Class<?> declaringClass)
    {
        this.declaringClass = declaringClass;
        return this;
    }

    private Field resolveField()
    {
    	if(TimeTracker.bypass)
    		this.declaringClass = this.target.getClass();
    	else if(declaringClass==null) 
    		this.declaringClass = this.target.getClass();
    	Field field = null;
    	try
    	{
    		// getDeclaredField searches only this one class, not its superclasses, so an inherited
    		// field needs ofClass with the parent class; a missing field leaves null, and getAs
    		// then returns null.
    		field = this.declaringClass.getDeclaredField(this.fieldName);
    		field.setAccessible(true);
    	}
    	catch (NoSuchFieldException ex)
    	{
    	}

    	return field;
    }
    private Object readValue(Field field)
    {
        if(field==null)
            return null;
        Object value = null;
        try
        {
        	value = field.get(this.target);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return value;
    }
}
