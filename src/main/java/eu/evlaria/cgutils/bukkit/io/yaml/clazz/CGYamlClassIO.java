/*
 * Stores instances of a class annotated with CGYamlClass in a YAML file. Each object is one entry
 * under a root path, which defaults to "values" and is keyed by the serialized value of its
 * CGYamlKey field. The constructor scans the class once for that key field and for public
 * one-argument CGEventHandler methods, and sorts them into load, save, upgrade and downgrade
 * lists. Loading creates the object, sets its key, migrates the entry when its stored version
 * differs, fills each field through loadObject and then fires load handlers. Saving walks the same
 * fields through saveObject. Nested annotated classes, and collections of them, are written by a
 * child instance rooted at the field's own path in the same file.
 */
package eu.evlaria.cgutils.bukkit.io.yaml.clazz;

import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.io.yaml.CGYamlIO;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGEventHandler;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlDowngradeEvent;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlEvent;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlLoadEvent;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlSaveEvent;
import eu.evlaria.cgutils.bukkit.io.yaml.clazz.event.CGYamlUpgradeEvent;
import eu.evlaria.cgutils.io.CGPluginReference;
import eu.evlaria.cgutils.io.CGReadableSerializable;
import eu.evlaria.cgutils.misc.ReflectionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

@SuppressWarnings("rawtypes")
public final class CGYamlClassIO extends CGYamlIO {

    /**
     * Config key holding the last generated int key. It is appended directly to the root with no
     * dot, so it sits beside the root section rather than inside it.
     */
    private static final String KEY_GENERATOR_ID = "__genkeycount__";
    /**
     * Child key stored in every entry, holding the class version the entry was written with.
     * loadBySerialized compares it with version to decide on migration.
     */
    private static final String VERSION_ID = "__entryversion__";
    private static final String DEFAULT_ROOT = "values";
    /**
     * Suffix added to a field's path to store a nested annotated object's key, while that object's
     * own entries live under the path itself.
     */
    private static final String SUB_SUFFIX = "__key__";
    
    /**
     * Version of the storage layout, reported to the base class through getVersion. It is separate
     * from the per-class entry version held in version.
     */
    private static final int FILE_IO_VERSION = 2;

    /**
     * Entry version taken from the class annotation and stamped into every saved entry.
     */
    private final int version;
    private final Class myClass;
    private final List<Method> downgradeHandlers, upgradeHandlers, loadHandlers, saveHandlers;
    private String root;
    private String key;
    private Class keytype;
    private boolean keyGenerated;
    private int idDefault;

    /**
     * Takes the first field carrying CGYamlKey as the key, searching the class's own fields before
     * its superclass fields. A generated key must be an int, and construction fails when no key
     * field is found. An empty root falls back to DEFAULT_ROOT.
     */
    private CGYamlClassIO(CGBukkitPlugin plugin, Class clazz, String filename, int version, String root) throws CGYamlIOException {
        super(plugin, filename);
        this.version = version;
        this.root = root.isEmpty() ? DEFAULT_ROOT : root;
        this.myClass = clazz;
        this.downgradeHandlers = new ArrayList<>();
        this.upgradeHandlers = new ArrayList<>();
        this.loadHandlers = new ArrayList<>();
        this.saveHandlers = new ArrayList<>();
        for (Field f : findAllFields(clazz)) {
            if (f.isAnnotationPresent(CGYamlKey.class)) {
                this.key = f.getName();
                this.keyGenerated = f.getAnnotation(CGYamlKey.class).generated();
                this.keytype = f.getType();
                if (keyGenerated && !f.getType().equals(int.class)) {
                    throw new CGYamlIOException("Generated key has to be type of int.");
                }
                this.idDefault = f.getAnnotation(CGYamlKey.class).noKeyValue();
                // Only the first annotated field counts; later CGYamlKey fields are ignored.
                break;
            }
        }
        // getMethods returns only public methods, inherited ones included, so non-public handlers
        // are never registered. A method whose event type is none of the four checked below
        // matches the filter but lands in no list.
        for (Method m : clazz.getMethods()) {
            if (m.getParameterTypes().length == 1
                    && CGYamlEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                    && m.isAnnotationPresent(CGEventHandler.class)) {
                Class c = m.getParameterTypes()[0];
                if (CGYamlLoadEvent.class.isAssignableFrom(c))
                    this.loadHandlers.add(m);
                else if (CGYamlSaveEvent.class.isAssignableFrom(c))
                    this.saveHandlers.add(m);
                else if (CGYamlDowngradeEvent.class.isAssignableFrom(c))
                    this.downgradeHandlers.add(m);
                else if (CGYamlUpgradeEvent.class.isAssignableFrom(c))
                    this.upgradeHandlers.add(m);
            }
        }
        if (key == null || key.equals(""))
            throw new CGYamlIOException("No key defined.");
    }

    /**
     * Public entry point that reads the filename, version and root from the class's CGYamlClass
     * annotation. It throws if the annotation is absent.
     */
    public static CGYamlClassIO getNewInstance(CGBukkitPlugin plugin, Class clazz) throws CGYamlIOException {
        CGYamlClass classAnnotation = (CGYamlClass) clazz.getAnnotation(CGYamlClass.class);
        if (classAnnotation == null) {
            throw new CGYamlIOException("Class is no BCYamlClassIO class.");
        }
        return new CGYamlClassIO(plugin, clazz, classAnnotation.filename(), classAnnotation.version(), classAnnotation.root());
    }

    /**
     * Used for nested values: the child shares the parent's file and takes the parent's field path
     * as its root, so child entries sit under that field.
     */
    private static CGYamlClassIO getNewInstance(CGBukkitPlugin plugin, Class clazz, String filename, String root) throws CGYamlIOException {
        CGYamlClass classAnnotation = (CGYamlClass) clazz.getAnnotation(CGYamlClass.class);
        return new CGYamlClassIO(plugin, clazz, filename, classAnnotation.version(), root);
    }

    /**
     * Every child key of the root section is passed to loadBySerialized as an already serialized
     * key. A missing section gives an empty array, and entries that fail to load add null.
     */
    public Object[] loadAll() throws CGYamlIOException {
        List<Object> all = new ArrayList<>();
        if (getConfig().getConfigurationSection(this.root) != null)
            for (String s : getConfig().getConfigurationSection(this.root).getKeys(false)) {
                all.add(loadBySerialized(s));
            }
        return all.toArray();
    }

    /**
     * Serializes the key by its runtime class, which matches the path that save builds from the
     * key field. Returns null for a null key or when no entry exists.
     */
    public Object load(Object key) throws CGYamlIOException {
        if (key == null)
            return null;
        return loadBySerialized(serializeObject(key, key.getClass()));
    }

    /**
     * Removes the entry's whole section and writes the file immediately.
     */
    public void deleteObject(Object key) throws CGYamlIOException {
        getConfig().set(root + "." + serializeObject(key, key.getClass()), null);
        saveConfig();
    }

    /**
     * The steps run in a fixed order: instantiate, set the key, migrate, fill fields, then fire
     * load handlers, so handlers see a fully filled object. Reflection failures are logged and
     * yield null instead of an exception.
     */
    private Object loadBySerialized(Object serializedKey) throws CGYamlIOException {
        // A key with no stored entry loads nothing.
        if (getConfig().get(root + "." + serializedKey) == null)
            return null;
        Object newObject;
        try {
            newObject = myClass.newInstance();
            Field keyField = myClass.getDeclaredField(key);
            keyField.setAccessible(true);
            keyField.set(newObject, deserializeObject(this.keytype, serializedKey));
            // getInt yields 0 when the version entry is missing, so such entries count as older
            // and go through the upgrade handlers. For example, with a stored value of 1 and a
            // class version of 3, the upgrade handlers receive 1, the entry is restamped as 3 and
            // the file is saved.
            int cversion = getConfig().getInt(root + "." + serializedKey + "." + VERSION_ID);
            if (cversion != this.version) {
                if (cversion > this.version) {
                    for (Method m : this.downgradeHandlers)
                        m.invoke(newObject, new CGYamlDowngradeEvent(cversion, getConfig(), getConfig().getConfigurationSection(root + "." + serializedKey)));
                } else {
                    for (Method m : this.upgradeHandlers)
                        m.invoke(newObject, new CGYamlUpgradeEvent(cversion, getConfig(), getConfig().getConfigurationSection(root + "." + serializedKey)));
                }
                // The entry is stamped and saved only after the handlers have run, so each stored
                // entry is migrated once.
                getConfig().getConfigurationSection(root + "." + serializedKey).set(VERSION_ID, this.version);
                saveConfig();
            }
            for (Field f : findAllFields(myClass)) {
                // The key is already set, and plugin-reference fields are injected rather than
                // read from the file.
                if (!Modifier.isTransient(f.getModifiers()) && !Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(CGYamlKey.class)) {
                    f.setAccessible(true);
                    if (f.isAnnotationPresent(CGPluginReference.class)) {
                        f.set(newObject, getPlugin());
                        continue;
                    }
                    // Generic type arguments are passed on so that list, set and map fields know
                    // their element types.
                    if (f.getGenericType() instanceof ParameterizedType)
                        f.set(newObject, loadObject(f.getType(), root + "." + serializedKey + "." + f.getName(), getConfig(), ((ParameterizedType) f.getGenericType()).getActualTypeArguments()));
                    else
                        f.set(newObject, loadObject(f.getType(), root + "." + serializedKey + "." + f.getName(), getConfig()));
                }
            }
            for (Method m : this.loadHandlers)
                m.invoke(newObject, new CGYamlLoadEvent());
            return newObject;
        } catch (InstantiationException | IllegalAccessException | NoSuchFieldException | SecurityException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Reads one stored field of an entry without building the whole object. Only fields declared
     * directly on myClass are found, and a missing field is logged and yields null.
     */
    public Object loadField(Object key, String field) throws CGYamlIOException {
        try {
            if (key == null)
                return null;
            String serializedKey = serializeObject(key, key.getClass()).toString();
            Field myField = myClass.getDeclaredField(field);
            myField.setAccessible(true);
            return loadObject(myField.getType(), root + "." + serializedKey + "." + field, getConfig());
        } catch (NoSuchFieldException | SecurityException ex) {
            Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Writes a single field of an entry. Save handlers receive a PARTIAL event before the write.
     * The key field is looked up on myClass and the value field on the object's runtime class, and
     * a missing field raises CGYamlIOException. No generated key is assigned here.
     */
    public void save(Object o, String field) throws CGYamlIOException {
        if (!myClass.isAssignableFrom(o.getClass()))
            throw new CGYamlIOException("Unknown class - could not save it.");
        for (Method m : this.saveHandlers) {
            try {
                m.invoke(o, new CGYamlSaveEvent(CGYamlSaveEvent.TYPE.PARTIAL));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        try {
            Field keyField = myClass.getDeclaredField(this.key);
            keyField.setAccessible(true);
            Field valueField = o.getClass().getDeclaredField(field);
            valueField.setAccessible(true);
            saveObject(valueField.get(o), valueField.getType(),
                    root + "." + serializeObject(keyField.get(o), keyField.getType()) + "." + field, getConfig());
            saveConfig();
        } catch (NoSuchFieldException ex) {
            throw new CGYamlIOException("Field not found!");
        } catch (SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Full save: it assigns a generated key if needed, stamps the entry version and writes each
     * non-static, non-transient field except the key and plugin references. It then writes the
     * file and sends FULL save events afterwards. A field that cannot be read is logged and
     * skipped.
     */
    public void save(Object o) throws CGYamlIOException {
        if (!myClass.isAssignableFrom(o.getClass()))
            throw new CGYamlIOException("Unknown class - could not save it.");
        try {
            Field keyField = myClass.getDeclaredField(this.key);
            keyField.setAccessible(true);
            // Only when the key still equals noKeyValue. For example, with a counter of 4 and a
            // key of -1, the counter becomes 5 and the object's key becomes 5 before any path is
            // built from it.
            if (keyGenerated && idDefault == keyField.getInt(o)) {
                // The counter is read with a default of 0, so the first generated key is 1.
                getConfig().set(root + KEY_GENERATOR_ID, getConfig().getInt(root + KEY_GENERATOR_ID, 0) + 1);
                keyField.setInt(o, getConfig().getInt(root + KEY_GENERATOR_ID));
            }
            getConfig().set(root + "." + serializeObject(keyField.get(o), keyField.getType()) + "." + VERSION_ID, this.version);
            for (Field f : findAllFields(o.getClass())) {
                if (!Modifier.isTransient(f.getModifiers()) && !Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(CGYamlKey.class) && !f.isAnnotationPresent(CGPluginReference.class)) {
                    f.setAccessible(true);
                    try {
                        saveObject(f.get(o), f.getType(),
                                root + "." + serializeObject(keyField.get(o), keyField.getType()) + "." + f.getName(), getConfig());
                    } catch (IllegalArgumentException | IllegalAccessException ex) {
                        Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            saveConfig();
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
            throw new CGYamlIOException("Could not save the object.");
        }
        for (Method m : this.saveHandlers) {
            try {
                m.invoke(o, new CGYamlSaveEvent(CGYamlSaveEvent.TYPE.FULL));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Replaces every entry: the root section is cleared first, so objects missing from the array
     * are dropped. The generated-key counter survives because it lies outside that section. Only
     * the first element's class is checked here, and save(Object) checks each element again.
     */
    public void save(Object[] oa) throws CGYamlIOException {
        getConfig().set(root, null);
        if (oa.length > 0 && !myClass.isAssignableFrom(oa[0].getClass()))
            throw new CGYamlIOException("Unknown class - could not save it.");
        for (Object o : oa) {
            save(o);
        }
        saveConfig();
    }

    /**
     * A key whose serialization fails counts as absent.
     */
    public boolean hasKey(Object o) {
        try {
            if (getConfig().get(root + "." + serializeObject(o, o.getClass())) == null)
                return false;
            return true;
        } catch (CGYamlIOException e) {
            return false;
        }
    }

    /**
     * Chooses by declared type. A nested annotated class is loaded by a child rooted at path,
     * using the key stored at path plus SUB_SUFFIX. Lists and sets of annotated classes load every
     * entry of such a child. Other lists and sets convert each stored element by generics[0]. Map
     * keys come from the section's child keys, and map values recurse by generics[1]. Anything
     * else is one converted value, or null when nothing is stored.
     */
    private Object loadObject(Class c, String path, FileConfiguration config, Type... generics) throws CGYamlIOException {
        if (c.isAnnotationPresent(CGYamlClass.class)) {
            CGYamlClassIO newIO = getNewInstance(getPlugin(), c, getFilename(), path);
            return newIO.load(deserializeObject(newIO.keytype, config.get(path + SUB_SUFFIX)));
        } else if (List.class.isAssignableFrom(c)) {
            List finalList = new ArrayList();
            if (((Class) generics[0]).isAnnotationPresent(CGYamlClass.class))
                return Arrays.asList(getNewInstance(getPlugin(), (Class) generics[0], getFilename(), path).loadAll());
            if (config.getList(path) != null)
                for (Object ob : config.getList(path)) {
                    finalList.add(deserializeObject((Class) generics[0], ob));
                }
            return finalList;
        } else if (Set.class.isAssignableFrom(c)) {
            Set finalSet = new HashSet();
            if (((Class) generics[0]).isAnnotationPresent(CGYamlClass.class))
                return new HashSet(Arrays.asList(getNewInstance(getPlugin(), (Class) generics[0], getFilename(), path).loadAll()));
            if (config.getList(path) != null)
                for (Object ob : config.getList(path)) {
                    finalSet.add(deserializeObject((Class) generics[0], ob));
                }
            return finalSet;
        } else if (Map.class.isAssignableFrom(c)) {
            Map finalMap = new HashMap();
            if (config.getConfigurationSection(path) != null)
                for (Object ob : config.getConfigurationSection(path).getKeys(false)) {
                    finalMap.put(deserializeObject((Class) generics[0], ob), loadObject((Class) generics[1], path + "." + ob, config));
                }
            return finalMap;
        } else {
            Object loaded = config.get(path);
            if (loaded != null)
                return deserializeObject(c, loaded);
        }
        return null;
    }

    /**
     * A null value writes nothing, so an older value at that path is kept. The branch is chosen by
     * the runtime class, and only the scalar case uses fieldtype.
     */
    private void saveObject(Object o, Class fieldtype, String path, FileConfiguration config) throws CGYamlIOException {
        if (o == null)
            return;
        if (o.getClass().isAnnotationPresent(CGYamlClass.class)) {
            try {
                CGYamlClassIO newObjectIO = getNewInstance(getPlugin(), o.getClass(), getFilename(), path);
                Field newkey = o.getClass().getDeclaredField(newObjectIO.key);
                newkey.setAccessible(true);
                config.set(path + SUB_SUFFIX, serializeObject(newkey.get(o), newkey.getType()));
                newObjectIO.save(o);
            } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException ex) {
                Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (List.class.isAssignableFrom(o.getClass())) {
            if (!((List) o).isEmpty()) {
                // The element type is judged from the first element only, and every element is
                // then serialized as that class.
                Class genericClass = ((List) o).get(0).getClass();
                if (genericClass.isAnnotationPresent(CGYamlClass.class))
                    getNewInstance(getPlugin(), genericClass, getFilename(), path).save(((List) o).toArray(new Object[0]));
                else {
                    List<Object> serializedValues = new ArrayList<>();
                    for (Object ob : (List) o) {
                        serializedValues.add(serializeObject(ob, genericClass));
                    }
                    config.set(path, serializedValues);
                }
            } else config.set(path, new ArrayList<Object>());
        } else if (Set.class.isAssignableFrom(o.getClass())) {
            if (!((Set) o).isEmpty()) {
                Class genericClass = ((Set) o).iterator().next().getClass();
                if (genericClass.isAnnotationPresent(CGYamlClass.class)) {
                    getNewInstance(getPlugin(), genericClass, getFilename(), path).save(((Set) o).toArray(new Object[0]));
                } else {
                    List<Object> serializedValues = new ArrayList<>();
                    for (Object ob : (Set) o) {
                        serializedValues.add(serializeObject(ob, genericClass));
                    }
                    config.set(path, serializedValues);
                }
            } else config.set(path, new ArrayList<Object>());
        } else if (Map.class.isAssignableFrom(o.getClass())) {
            Map<?, ?> unconverted = (Map) o;
            // The map section is cleared first so that removed keys vanish. Each key, serialized
            // by its own class, becomes one path segment.
            config.set(path, null);
            for (Object ob : unconverted.keySet()) {
                saveObject(unconverted.get(ob), unconverted.get(ob).getClass(), path + "." + serializeObject(ob, ob.getClass()), config);
            }
        } else {
            // A scalar is serialized as the declared field type, not its runtime class.
            config.set(path, serializeObject(o, fieldtype));
        }
    }


    /**
     * Tries, in order: the raw value when the target is Object and the value is not a String;
     * CGReadableSerializable through a fresh no-argument instance; a plugin-registered serializer;
     * a primitive, wrapper or String cast; an enum by name, giving null when nothing matches; then
     * Base64 Java deserialization. If that last step fails, Object returns the raw value and any
     * other type throws.
     */
    private Object deserializeObject(Class c, Object o) throws CGYamlIOException {
        try {
            if (c == Object.class && o.getClass() != String.class)
                return o;
            if (CGReadableSerializable.class.isAssignableFrom(c))
                return ((CGReadableSerializable) c.newInstance()).getObjectFromString((String) o);
            if (getPlugin().getReadableSerializers().containsKey(c))
                return getPlugin().getReadableSerializers().get(c).getObjectFromString(getPlugin(), (String) o);
            if (ReflectionUtils.isPrimitiveOrWrapperClassOrString(c))
                return ReflectionUtils.castToPrimitiveOrWrapperClassOrString(c, o);
            if (c.isEnum()) {
                for (Object ec : c.getEnumConstants())
                    if (o.equals(((Enum) ec).name()))
                        return ec;
                return null;
            }
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(Base64Coder.decode(o.toString().toCharArray()));
                return new ObjectInputStream(bais).readObject();
            } catch (ClassNotFoundException | IOException ex) {
                if (c == Object.class)
                    return o;
                throw new CGYamlIOException("Exception occured while trying to convert Object");
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(CGYamlClassIO.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Mirrors deserializeObject, chosen by the declared class: a readable string, a plugin
     * serializer, the value as is, an enum name, or Base64 text of Java serialization. For
     * example, an enum constant RED is stored as "RED".
     */
    private Object serializeObject(Object o, Class fieldclass) throws CGYamlIOException {
        if (CGReadableSerializable.class.isAssignableFrom(fieldclass)) {
            return ((CGReadableSerializable) o).getReadableSerializedString();
        } else if (getPlugin().getReadableSerializers().containsKey(fieldclass)) {
            return getPlugin().getReadableSerializers().get(fieldclass).getReadableSerializedString(getPlugin(), o);
        } else if (ReflectionUtils.isPrimitiveOrWrapperClassOrString(fieldclass)) {
            return o;
        } else if (fieldclass.isEnum()) {
            return ((Enum) o).name();
        } else {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                    oos.writeObject(o);
                }
                // Base64 turns the binary stream into text that YAML can hold as a plain string.
                return new String(Base64Coder.encode(baos.toByteArray()));
            } catch (IOException ex) {
                throw new CGYamlIOException("Exception occured while trying to convert Object");
            }
        }
    }

    /**
     * Returns the class's own fields first, then those of each superclass up to Object. A shadowed
     * field name appears once per class that declares it.
     */
    private List<Field> findAllFields(Class clazz) {
        List<Field> fields = new ArrayList<>(Arrays.asList(clazz.getDeclaredFields()));
        if (clazz.getSuperclass() != null)
            fields.addAll(findAllFields(clazz.getSuperclass()));
        return fields;
    }

    @Override
    public void onFirstCreate() {
    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        return false;
    }

    /**
     * When upgrading from layout 1, moves the top-level "idcount" counter (default 1) to this
     * root's counter key. It also stamps every entry with version 1, so loadBySerialized compares
     * against 1 instead of treating the missing version as 0. Any other source version returns
     * false.
     */
    @Override
    public boolean onUpgrade(int fromVersion) {
        if (fromVersion == 1) {
            getConfig().set(root + KEY_GENERATOR_ID, getConfig().get("idcount", 1));
            getConfig().set("idcount", null);
            if (getConfig().getConfigurationSection(root) != null)
                for (String s : getConfig().getConfigurationSection(root).getKeys(false)) {
                    getConfig().set(root + "." + s + "." + VERSION_ID, 1);
                }
            return true;
        }
        return false;
    }

    @Override
    public int getVersion() {
        return FILE_IO_VERSION;
    }

    public String getRoot() {
        return root;
    }

    /**
     * Changing the root redirects all later reads and writes, while entries already stored stay
     * under the old path.
     */
    public void setRoot(String root) {
        this.root = root;
    }
}
