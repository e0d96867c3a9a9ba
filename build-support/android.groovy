// Android build step for Maven (run by gmavenplus at generate-sources):
// unpacks each AAR dependency, puts its classes.jar (and libs/*.jar) on the classpath, makes the
// library resources readable for Debian's aapt (API 29 framework), runs aapt over the app's and the
// libraries' resources into target/<name>.ap_ and writes the R classes of the app and of each library.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def framework = project.properties['android.framework']
def appPackage = 'lover.heart.date.sweet.sweetdate'
def extraPackages = ['com.example.config']
def gen = new File(target, 'generated-sources/r')
def unpackRoot = new File(target, 'aar')

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

def run = { List<String> cmd ->
    def proc = cmd.execute()
    def out = new StringBuilder(), err = new StringBuilder()
    proc.waitForProcessOutput(out, err)
    if (proc.exitValue() != 0) throw new RuntimeException("${cmd[0]} failed:\n${out}\n${err}")
    out.toString()
}

// Framework attribute names that aapt's -I knows.
def frameworkAttrs = new HashSet<String>()
def frameworkStyles = new HashSet<String>()
def attrCache = new File(target, 'framework-resources.txt')
if (!attrCache.exists()) {
    target.mkdirs()
    attrCache.text = run(['aapt', 'dump', 'resources', framework])
}
attrCache.eachLine { line ->
    def m = line =~ /resource 0x[0-9a-f]+ android:(attr|style)\/([A-Za-z0-9_.]+)/
    if (m.find()) (m.group(1) == 'attr' ? frameworkAttrs : frameworkStyles) << m.group(2)
}

def tooNew = { String dirName -> dirName.split('-').any { it ==~ /v(\d+)/ && (it.substring(1) as int) > 29 } }

// Rewrites one values file for aapt v1.
def fixValues = { String text, Map macros ->
    text = text.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
    text = text.replaceAll(/@macro\/([A-Za-z0-9_]+)/) { all, name -> macros[name] ?: all }
    text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
    // styleable entries of framework attributes: no format; unknown ones become plain attributes
    text = text.replaceAll(/<attr ([^>]*?)(\/?)>/) { all, attrs, close ->
        def m = attrs =~ /name="android:([A-Za-z0-9_]+)"/
        if (!m.find()) return all
        def name = m.group(1)
        if (frameworkAttrs.contains(name)) return "<attr name=\"android:${name}\"${close}>"
        "<attr name=\"android_${name}\" format=\"reference|color|dimension|float|integer|string|boolean\"${close}>"
    }
    // style items naming framework attributes that API 29 lacks
    text = text.replaceAll(/(?s)<item name="android:([A-Za-z0-9_]+)"[^>]*?(\/>|>.*?<\/item>)/) { all, name, rest ->
        frameworkAttrs.contains(name) ? all : ''
    }
    text = text.replaceAll(/(?s)<item name="([^"]+)"[^>]*>\s*\?android:attr\/([A-Za-z0-9_]+)\s*<\/item>/) { all, name, ref ->
        frameworkAttrs.contains(ref) ? all : ''
    }
    text
}

// Rewrites one layout/drawable/... file for aapt v1.
def fixXml = { String text, Map macros ->
    text = text.replaceAll(/@macro\/([A-Za-z0-9_]+)/) { all, name -> macros[name] ?: all }
    text = text.replaceAll(/\s+android:([A-Za-z0-9_]+)="[^"]*"/) { all, name ->
        frameworkAttrs.contains(name) ? all : ''
    }
    text = text.replaceAll(/"@id\//, '"@+id/')
    text.replaceAll(/="\?android:attr\/([A-Za-z0-9_]+)"/) { all, ref -> frameworkAttrs.contains(ref) ? all : '="@null"' }
}

def libraries = []   // [package, R.txt file]
def resDirs = []
def extraJars = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(unpackRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def marker = new File(dir, '.unpacked')
    if (!marker.exists()) {
        ant.unzip(src: a.file, dest: dir)
        def res = new File(dir, 'res')
        if (res.isDirectory()) {
            def fixed = new File(dir, 'res-aapt')
            def macros = [:]
            res.eachFileRecurse { f ->
                if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                    (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
                }
            }
            res.eachDir { sub ->
                if (tooNew(sub.name)) return
                def out = new File(fixed, sub.name)
                out.mkdirs()
                sub.eachFile { f ->
                    def dest = new File(out, f.name)
                    if (!f.name.endsWith('.xml')) { dest.bytes = f.bytes; return }
                    dest.text = sub.name.startsWith('values') ? fixValues(f.text, macros) : fixXml(f.text, macros)
                }
            }
        }
        if (a.file.name.endsWith('.aar')) marker.text = 'ok'
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {
        // an AAR without classes: an empty jar keeps the classpath valid
        ant.zip(destfile: classes, whenempty: 'create') { fileset(dir: dir, includes: 'nothing-at-all') }
    }
    a.file = classes
    a.artifactHandler = jarHandler
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { jar -> extraJars << [a, jar] }
    def fixedRes = new File(dir, 'res-aapt')
    if (fixedRes.isDirectory()) resDirs << fixedRes
    def manifest = new File(dir, 'AndroidManifest.xml')
    def rtxt = new File(dir, 'R.txt')
    if (manifest.exists() && rtxt.exists() && rtxt.length() > 0) {
        def pkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
        libraries << [pkg, rtxt]
    }
}
extraJars.each { pair ->
    def a = pair[0], jar = pair[1]
    def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-${jar.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
    extra.file = jar
    project.artifacts << extra
}

// aapt over the app's resources (first, so they win) and the libraries'.
gen.deleteDir()
gen.mkdirs()
def symbols = new File(target, 'symbols')
symbols.mkdirs()
def apk = new File(target, "${project.artifactId}.ap_")
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-J', gen.path, '--output-text-symbols', symbols.path,
           '--extra-packages', extraPackages.join(':'),
           '-M', session.userProperties['android.manifest'] ?: new File(base, 'src/main/AndroidManifest.xml').path,
           '-S', session.userProperties['android.res'] ?: new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['-I', framework, '-F', apk.path]
log.info(cmd.join(" ").take(3000))
run(cmd)

// The libraries' R classes, with the final ids that aapt gave.
def finalIds = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def parts = line.split(' ', 4)
    if (parts.length == 4) finalIds["${parts[1]} ${parts[2]}"] = [parts[0], parts[3]]
}
def done = new HashSet<String>([appPackage] + extraPackages)
libraries.each { lib ->
    def pkg = lib[0]
    if (!done.add(pkg)) return
    def types = new TreeMap<String, StringBuilder>()
    lib[1].eachLine { line ->
        def parts = line.split(' ', 4)
        if (parts.length != 4) return
        def known = finalIds["${parts[1]} ${parts[2]}"]
        def kind = parts[0]
        def value = known ? known[1] : (kind == 'int[]' ? '{ }' : '0')
        types.computeIfAbsent(parts[1]) { new StringBuilder() }
             .append("    public static ${kind} ${parts[2]} = ${value};\n")
    }
    def out = new File(gen, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.withWriter('UTF-8') { w ->
        w << "package ${pkg};\n\npublic final class R {\n"
        types.each { type, body -> w << "  public static final class ${type} {\n${body}  }\n" }
        w << "}\n"
    }
}
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)
log.info("android: ${resDirs.size()} resource folders, ${libraries.size()} library R classes")
